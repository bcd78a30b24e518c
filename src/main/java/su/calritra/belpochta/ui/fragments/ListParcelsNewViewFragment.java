/*
 * Parcels matching one ParcelFilter are shown in a ListView backed by a local copy of the
 * storage's records. load refills that copy from storage and notifies the adapter. It runs on
 * resume and after each long-press toggle, so the rows reflect saved changes. Tapping a row or the
 * add item replaces the main activity's content fragment and pushes onto the back stack. That
 * needs setMainActivity to have been called first.
 */
package su.calritra.belpochta.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import su.calritra.belpochta.R;
import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;

import unnamed.ParcelFilter;
import unnamed.ParcelRecord;
import unnamed.WidgetTitleFormatter;

/** The parcels of one drawer section: a tap opens their statuses, a long press marks or unmarks. */
public class ListParcelsNewViewFragment extends Fragment {
    /**
     * Set through setMainActivity. It is null for a fragment the system recreates, which then gets
     * no options menu.
     */
    private BelpostTrackerMainActivity mainActivity;
    /**
     * Defaults to ACTIVE until load is called. It is kept so resume and long presses reload the
     * same section.
     */
    private ParcelFilter filter = ParcelFilter.ACTIVE;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place, never replaced.
     */
    private final List<ParcelRecord> records = new ArrayList<>();
    private ArrayAdapter<ParcelRecord> adapter;

    public void setMainActivity(BelpostTrackerMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * May run before the view exists; the adapter is null then, and the refilled list is shown
     * once onCreateView builds it.
     */
    public void load(ParcelFilter filter, Context context) {
        this.filter = filter;
        records.clear();
        records.addAll(App.getStorage().getRecords(filter));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list restored by the system has no main activity and lies under the one it adds.
        setHasOptionsMenu(mainActivity != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // The base adapter binds toString into text1 of the two-line layout; getView then
        // overwrites both lines.
        adapter = new ArrayAdapter<ParcelRecord>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Each row shows a star prefix when the parcel is marked, then "CODE(Name)". The
                // second line is the last event, empty if there is none.
                ParcelRecord record = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(
                        (record.isMarked() ? "★ " : "") + WidgetTitleFormatter.format(getContext(), record.getCode()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(record.getLastEvent());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes records directly because this list has no header view.
                open(new StatusesFragment(), records.get(position).getCode());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ParcelRecord record = records.get(position);
                // The mark is toggled, saved and then reloaded, so a filtered section updates at
                // once. For example, unmarking a row in the MARKED section removes it.
                record.setMarked(!record.isMarked());
                App.getStorage().save();
                load(filter, getContext());
                return true;
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up changes from the statuses screen, the add form and
        // background refreshes.
        load(filter, getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parcels, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            // An empty code opens the add form blank.
            open(new AddAndConfigurationParcel(), "");
            return true;
        }
        return false;
    }

    private void open(Fragment fragment, String code) {
        // The arguments come from the main activity. Both target fragments read the tracking code
        // from them, and the add form also reads calledClass.
        fragment.setArguments(mainActivity.createNavDrawerArgs(code));
        // The back stack entry means back returns to this list, which then reloads in onResume.
        mainActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.myfragment, fragment)
                .addToBackStack(null)
                .commit();
    }
}
