/*
 * Tests the home-screen widget. It covers the configuration activity that binds a widget id to a
 * parcel, the drawn title and last event, the tap that opens the parcel's statuses, and the
 * broadcasts that refresh, redraw and delete. Robolectric's widget manager holds the one widget
 * created in setUp.
 */
package su.calritra.belpochta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;
import su.calritra.belpochta.ui.BelpostTrackerWidgetActivity;
import su.calritra.belpochta.ui.BelpostTrackerWidgetProvider;
import su.calritra.belpochta.ui.fragments.AddAndConfigurationParcel;
import su.calritra.belpochta.ui.fragments.StatusesFragment;

public class WidgetTest extends AppTest {
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(context()));
        widgetId = widgets.createWidget(BelpostTrackerWidgetProvider.class, R.layout.widget_layout);
    }

    private ActivityController<BelpostTrackerWidgetActivity> configure(int id) {
        // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID.
        return Robolectric.buildActivity(BelpostTrackerWidgetActivity.class, new Intent().putExtra("appWidgetId", id)).setup();
    }

    private String drawn(int viewId) {
        // Reads the RemoteViews last applied to the widget, so a change shows only after a redraw.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private void assertConfigured(Activity activity, String code, String title) {
        // A configuration activity must finish with RESULT_OK and the same widget id; on
        // RESULT_CANCELED the host drops the widget.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
        assertEquals(code, App.getStorage().findRecord(widgetId).getCode());
        assertEquals(title, drawn(R.id.widget_title));
    }

    @Test
    public void existingParcelIsPickedBoundAndDrawn() {
        // The event is put straight into the record rather than fetched, yet it must still be
        // drawn.
        parcel("W1", "Shoes").getEvents().add("01.12.2026 Accepted");
        // W2 is bound to another widget, so the picker must leave it out.
        parcel("W2", "Book").setWidgetId(widgetId + 1);
        BelpostTrackerWidgetActivity activity = configure(widgetId).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ListView parcels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, parcels.getCount());
        // A title is the code with the name in brackets.
        assertEquals("W1(Shoes)", parcels.getItemAtPosition(0));
        parcels.performItemClick(null, 0, 0);
        assertConfigured(activity, "W1", "W1(Shoes)");
        assertEquals("01.12.2026 Accepted", drawn(R.id.widget_status));
    }

    @Test
    public void newNumberFormSavesAndBindsOrAnInvalidIdEndsTheScreen() {
        assertTrue(configure(AppWidgetManager.INVALID_APPWIDGET_ID).get().isFinishing());
        BelpostTrackerWidgetActivity activity = configure(widgetId).recreate().get();
        // After recreation, exactly one fragment, the number form, is shown.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        AddAndConfigurationParcel form = shown(activity);
        EditText code = form.getView().findViewById(R.id.parcel_code);
        form.getView().findViewById(R.id.parcel_save).performClick();
        assertFalse(activity.isFinishing());
        code.setText("W3");
        form.getView().findViewById(R.id.parcel_save).performClick();
        // A parcel saved here has no name, so its title is W3().
        assertConfigured(activity, "W3", "W3()");
    }

    @Test
    public void tappingTheWidgetOpensTheBoundParcelsStatuses() {
        parcel("W1", "Shoes");
        App.getStorage().bindWidget("W1", widgetId);
        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context(), BelpostTrackerWidgetProvider.class));
        idle();
        widgets.getViewFor(widgetId).findViewById(R.id.widget).performClick();
        // Intents differing only in extras count as the same PendingIntent, so a per-code data URI
        // keeps each widget's tap distinct.
        Intent tap = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("belpochta://widget/W1", tap.getDataString());
        BelpostTrackerMainActivity activity = Robolectric.buildActivity(BelpostTrackerMainActivity.class, tap).setup().get();
        StatusesFragment statuses = shown(activity);
        assertEquals("W1", statuses.getArguments().getString("su.calritra.belpochta.TRACKING_CODE"));
    }

    @Test
    public void broadcastsRefreshAndRedrawBoundWidgetsAndDeletionDeletesTheParcel() throws Exception {
        parcel("W1", "Shoes");
        App.getStorage().bindWidget("W1", widgetId);
        addEvent("W1\t01.12.2026\tAccepted");
        // The broadcast names both the widget and the code; it must fetch W1's event and redraw.
        context().sendBroadcast(new Intent("su.calritra.belpochta.UPDATE_ONE_WIDGET").setClass(context(), BelpostTrackerWidgetProvider.class)
                .putExtra("appWidgetId", widgetId).putExtra("su.calritra.belpochta.TRACKING_CODE", "W1"));
        awaitRefreshes();
        assertEquals("01.12.2026 Accepted", drawn(R.id.widget_status));

        parcel("W1", "Boots");
        // TIME_TICK reaches only receivers registered in code, so the redraw on rename needs
        // prepare to have run first.
        unnamed.StartupTasks.prepare(context());
        context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals("W1(Boots)", drawn(R.id.widget_title));

        parcel("W1", "Sandals");
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("W1(Sandals)", drawn(R.id.widget_title));

        // onReceive is called directly with the deleted widget's id. It must remove the bound
        // parcel and empty the widget_data preferences.
        new BelpostTrackerWidgetProvider().onReceive(context(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra("appWidgetId", widgetId));
        assertNull(App.getStorage().find("W1"));
        assertTrue(context().getSharedPreferences("widget_data", 0).getAll().isEmpty());
    }
}
