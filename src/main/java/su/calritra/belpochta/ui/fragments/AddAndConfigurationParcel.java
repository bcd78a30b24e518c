/*
 * A form fragment for a tracking code and a name. Saving checks that the code is not blank, adds
 * or renames the parcel in storage and starts a background refresh of its events. It then either
 * hands the record to the widget configuration activity or pops back to the previous screen,
 * depending on the "calledClass" argument. The arguments bundle must be set, since both the
 * prefilled code and calledClass are read from it.
 */
package su.calritra.belpochta.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import su.calritra.belpochta.R;
import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerWidgetActivity;

import unnamed.ParcelRecord;

/** The tracking code and name form; in widget mode saving also binds the parcel to the widget. */
public class AddAndConfigurationParcel extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_parcel, container, false);
        final EditText code = (EditText) view.findViewById(R.id.parcel_code);
        final EditText name = (EditText) view.findViewById(R.id.parcel_name);
        // The form is prefilled with the passed code; the parcel list's add item passes an empty
        // one, so the field starts blank.
        code.setText(getArguments().getString("su.calritra.belpochta.TRACKING_CODE"));
        view.findViewById(R.id.parcel_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(code, name.getText().toString().trim());
            }
        });
        return view;
    }

    private void save(EditText codeField, String name) {
        // A code of only spaces trims to empty and is rejected; the name was already trimmed in
        // the click listener.
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            codeField.setError(getString(R.string.empty_code));
            return;
        }
        // add saves to disk before the refresh starts, so the refresh's main-thread step finds
        // this record.
        ParcelRecord record = App.getStorage().add(code, name);
        App.refreshWidget(getContext(), code, null);
        // Only the widget configuration path passes this value; any other value, or none, returns
        // to the previous screen.
        if ("widget_config_activity".equals(getArguments().getString("calledClass"))) {
            ((BelpostTrackerWidgetActivity) requireActivity()).finishWithParcel(record);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
}
