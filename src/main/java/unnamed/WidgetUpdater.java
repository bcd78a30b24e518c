/*
 * Redraws one home-screen widget from storage. It sets the title and the parcel's last event, and
 * attaches a tap intent that opens the main screen with the widget id and the code's URI. The code
 * must be stored and must have a WidgetDataStore entry.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import su.calritra.belpochta.R;
import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;
import su.calritra.belpochta.ui.BelpostTrackerWidgetProvider;

public final class WidgetUpdater {
    /** Draws the title and the code's last event; a tap opens the main screen on its statuses. */
    public static void update(String title, Context context, int widgetId, String code) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setTextViewText(R.id.widget_title, title);
        views.setTextViewText(R.id.widget_status, App.getStorage().find(code).getLastEvent());
        Intent open = new Intent(context, BelpostTrackerMainActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .setData(BelpostTrackerWidgetProvider.buildWidgetUri(code, context))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The widget id is the request code. FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing PendingIntent on each redraw.
        views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, widgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Replaces the widget's whole remote view with this one.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
    }
}
