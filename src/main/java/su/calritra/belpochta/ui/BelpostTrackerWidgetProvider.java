/*
 * Keeps home-screen widgets in step with the stored parcel records. onReceive sorts every
 * broadcast itself: boot, clock tick, update and update-one-widget, and the widget lifecycle
 * actions. Refreshes take two paths: refreshAllWidgets sends every record bound to a widget to
 * WidgetUpdater, while updateWidgetForCode hands one code to App.refreshWidget. Deleting a widget
 * also deletes the record bound to it from storage.
 */
package su.calritra.belpochta.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import su.calritra.belpochta.beans.App;

import unnamed.ParcelRecord;
import unnamed.ParcelStorage;
import unnamed.WidgetConstants;
import unnamed.WidgetDataStore;
import unnamed.WidgetStateStore;
import unnamed.WidgetTitleFormatter;
import unnamed.WidgetUpdater;
import unnamed.WidgetUriBuilder;

/**
 * Implementation of App Widget functionality.
 */
public class BelpostTrackerWidgetProvider extends AppWidgetProvider {

    /**
     * Clears the code's widget state first, then removes its data entry.
     */
    public static void removeWidgetData(Context context, String code) {
        WidgetStateStore.clearState(context, code);
        WidgetDataStore.remove(code, context);
    }
    /**
     * Makes sure a data entry exists for the code before building its Uri.
     */
    public static Uri buildWidgetUri(String code, Context context) {
        WidgetDataStore.ensureEntry(code, context);
        return WidgetUriBuilder.build(code, context);
    }

    /**
     * Goes through every stored record and updates only those whose widget id differs from
     * NO_WIDGET_ID.
     */
    private void refreshAllWidgets(Context context) {
        ParcelStorage storage = App.getStorage();
        List<ParcelRecord> trackers = storage.getRecords();
        for (ParcelRecord parcelRecord : trackers) {
            int widgetId = parcelRecord.getWidgetId();
            if (widgetId != WidgetConstants.NO_WIDGET_ID.intValue()) {
                startWidgetUpdate(parcelRecord.getCode(), context, widgetId);
            }
        }
    }

    private void startWidgetUpdate(String code, Context context, int widgetId) {
        WidgetUpdater.update(WidgetTitleFormatter.format(context, code), context, widgetId, code);
    }

    /**
     * Resolves the widget id to its bound record's code, then refreshes by code.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        String code = App.getStorage().findRecord(appWidgetId).getCode();

        updateWidgetForCode(context, appWidgetManager, code);
    }

    private void updateWidgetForCode(Context context, AppWidgetManager appWidgetManager, String code) {
        // The manager argument is not used; App.refreshWidget receives the code and a null third
        // argument.
        App.refreshWidget(context, code, null);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each deleted widget's bound record is looked up by id and removed from storage by its
        // code.
        ParcelStorage storage = App.getStorage();
        super.onDeleted(context, appWidgetIds);
        for (int id : appWidgetIds) {
            String code = storage.findRecord(id).getCode();
            storage.delete(code);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Ids of every placed instance of this provider.
        int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), BelpostTrackerWidgetProvider.class.getName()));
        String action = intent.getAction();

        String TrackNumber;
        Bundle extras;

        // After boot the state is reset, records bound to widgets are redrawn, then onUpdate runs
        // for every placed id.
        if (action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {

            WidgetStateStore.reset(context);
            this.refreshAllWidgets(context);
            this.onUpdate(context, appWidgetManager, appIds);
        } else if ((action == null || !action.equals("android.appwidget.action.APPWIDGET_UPDATE"))&&!"su.calritra.belpochta.UPDATE_ONE_WIDGET".equals(action)) {
            if ("android.intent.action.TIME_TICK".equals(action)) {
                this.refreshAllWidgets(context);
            } else if ("android.appwidget.action.APPWIDGET_DELETED".equals(action)) {
                extras = intent.getExtras();
                if (extras != null && extras.containsKey("appWidgetId")) {
                    // The deleted action carries one id, which is wrapped into an array for
                    // onDeleted.
                    int[] widgetIds = new int[]{extras.getInt("appWidgetId")};
                    this.onDeleted(context, widgetIds);
                }
            } else if ("android.appwidget.action.APPWIDGET_ENABLED".equals(action)) {
                this.onEnabled(context);
            } else if ("android.appwidget.action.APPWIDGET_DISABLED".equals(action)) {
                this.onDisabled(context);
            }
        } else {
            // For the update actions a missing extra gives 0. A positive id refreshes the code
            // sent with it. Otherwise, an id other than NO_WIDGET_ID refreshes all widgets, resets
            // the state and stops. Only NO_WIDGET_ID refreshes the single code from the intent.
            int idWidget = intent.getIntExtra("appWidgetId", 0);
            if (idWidget > 0) {
                TrackNumber = intent.getStringExtra("su.calritra.belpochta.TRACKING_CODE");
            } else {
                if (idWidget != WidgetConstants.NO_WIDGET_ID.intValue()) {
                    this.refreshAllWidgets(context);
                    WidgetStateStore.reset(context);
                    return;
                }
                TrackNumber = intent.getStringExtra("su.calritra.belpochta.TRACKING_CODE");
            }

            updateWidgetForCode(context, appWidgetManager, TrackNumber);
        }
    }

    /**
     * Only the ids passed in are refreshed.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Called directly from the boot branch with every placed id; each id is resolved through
        // storage.
        for (int id : appWidgetIds) {
            this.updateWidget(context, appWidgetManager, id);
        }

    }
}
