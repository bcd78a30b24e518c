/*
 * Runs the configuration screen shown when a widget is placed. It reads the widget id, finishes at
 * once if the id is invalid, and sets RESULT_CANCELED first, so leaving early cancels the
 * placement. When stored records are available, a dialog that cannot be dismissed offers a new
 * number or an existing one. An existing one leads to a list dialog, whose choice is bound to the
 * widget by finishWithParcel with RESULT_OK. A new number opens the add fragment with the widget
 * id in its arguments.
 */
package su.calritra.belpochta.ui;

import ads.AdsHelper;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import su.calritra.belpochta.R;
import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.fragments.AddAndConfigurationParcel;

import unnamed.ParcelRecord;
import unnamed.PrefsInitializer;
import unnamed.WidgetTitleFormatter;
import unnamed.WidgetUpdater;

/**
 * The configuration screen for the {@link BelpostTrackerWidgetProvider BelpostTrackerWidgetProvider}
 * AppWidget.
 */
public class BelpostTrackerWidgetActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any dialog or fragment uses it.
     */
    private Integer widgetId;

    /**
     * Binds the record's code to the widget in storage and redraws the widget. It then returns the
     * code and appWidgetId, replacing the earlier canceled result with RESULT_OK, and closes the
     * screen.
     */
    public void finishWithParcel(ParcelRecord record) {
        String trackNumber = record.getCode();
        App.getStorage().bindWidget(trackNumber, widgetId);
        WidgetUpdater.update(WidgetTitleFormatter.format(this, trackNumber), this, widgetId, trackNumber);

        Intent resultValue = new Intent();
        resultValue.putExtra("su.calritra.belpochta.TRACKING_CODE", trackNumber);
        resultValue.putExtra("appWidgetId", widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Item 0 opens the add screen and item 1 lists the records. The dialog cannot be cancelled, so
     * one of the two must be chosen.
     */
    private void showSourceChoiceDialog(final List records) {
        String dialogTitle = getResources().getString(R.string.widgetDialogTitle);
        String[] values = new String[]{getResources().getString(R.string.widgetFromNewNumber), getResources().getString(R.string.widgetFromExistedNumber)};

        new MaterialAlertDialogBuilder(this)
                .setTitle(dialogTitle)
                .setCancelable(false)
                .setItems(values, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int n) {
                        if (n == 0) {
                            BelpostTrackerWidgetActivity.this.showAddParcelFragment();
                        } else if (n == 1) {
                            BelpostTrackerWidgetActivity.this.showExistingParcelsDialog(records, BelpostTrackerWidgetActivity.this);
                        }
                    }
                }).show();
    }

    private void showAddParcelFragment() {
        // onCreate sets no layout, so this path sets its own before looking up the banner, the
        // toolbar and the container.
        this.setContentView(R.layout.parcel_status_activity);

        AdView adView = (AdView)findViewById(R.id.adView);

        if (adView != null) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            AdsHelper.preloadAd();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the container may already hold the add fragment, so no second one is
        // added.
        if (fragmentManager.findFragmentById(R.id.myfragment) != null) {
            return;
        }
        AddAndConfigurationParcel addFragment = new AddAndConfigurationParcel();
        Bundle args = createFragmentArgs(widgetId);
        addFragment.setArguments(args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.myfragment, addFragment);
        transaction.commit();
    }

    /**
     * Each entry reads code then name in brackets; code AB1 with name Gift shows "AB1(Gift)". The
     * tapped index n picks records.get(n) and finishes with it; the dialog cannot be cancelled.
     */
    private void showExistingParcelsDialog(final List records, Context context) {
        CharSequence[] items = new CharSequence[records.size()];
        for (int i = 0; i < records.size(); i++) {
            items[i] = ((ParcelRecord)records.get(i)).getCode() + "(" +((ParcelRecord)records.get(i)).getName()+ ")";
        }
        new MaterialAlertDialogBuilder(context)
                .setCancelable(false)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int n) {
                        BelpostTrackerWidgetActivity.this.finishWithParcel((ParcelRecord)records.get(n));
                    }
                }).show();
    }



    /**
     * Arguments for the add fragment: an empty tracking code, the unboxed widget id and the caller
     * marker "widget_config_activity".
     */
    public Bundle createFragmentArgs(Integer widgetId) {
        Bundle args = new Bundle();
        args.putString("su.calritra.belpochta.TRACKING_CODE", "");
        args.putInt("widgetId", widgetId.intValue());
        args.putString("calledClass", "widget_config_activity");
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        PrefsInitializer.apply(prefs);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // "appWidgetId" is the key the widget host uses for EXTRA_APPWIDGET_ID; a missing extra
        // yields INVALID_APPWIDGET_ID and the screen closes.
        widgetId = Integer.valueOf(this.getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        if (widgetId.intValue() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            this.finish();
            return;
        }

        // Set before any UI, so backing out at any point cancels the widget placement.
        this.setResult(RESULT_CANCELED);
        List records = App.getStorage().getAvailableRecords();
        // With no available records, or a restored add screen, the choice dialog is skipped and
        // the add screen opens directly.
        if (records.size() > 0 && getSupportFragmentManager().findFragmentById(R.id.myfragment) == null) {
            this.showSourceChoiceDialog(records);
        } else {
            this.showAddParcelFragment();
        }
    }
}
