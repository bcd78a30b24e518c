/*
 * Checks the background status check: the alarm that StartupTasks.schedule sets, the check run for
 * one code, and the notification it posts. Each test starts from two parcels without events and
 * queues server lines. It then triggers a check and waits before reading the records.
 */
package su.calritra.belpochta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;
import su.calritra.belpochta.ui.fragments.StatusesFragment;
import unnamed.ParcelRecord;
import unnamed.StartupTasks;

public class StatusCheckTest extends AppTest {
    private ParcelRecord shoes;
    private ParcelRecord book;

    @Before
    public void setUp() {
        shoes = parcel("S1", "Shoes");
        book = parcel("S2", "Book");
    }

    private List<Notification> notifications() {
        return shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void refresh(String code) throws InterruptedException {
        App.refreshWidget(context(), code, null);
        awaitRefreshes();
    }

    @Test
    public void repeatingAlarmStoresNewEventsMarksAndNotifies() throws Exception {
        StartupTasks.schedule(context());
        AlarmManager alarms = context().getSystemService(AlarmManager.class);
        addEvent("S1\t01.12.2026\tAccepted");
        // peek leaves the alarm scheduled, so the same repeating alarm fires again below. send
        // runs its PendingIntent without advancing the clock.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        awaitRefreshes();
        assertEquals("01.12.2026 Accepted", shoes.getLastEvent());
        assertTrue(shoes.isNewStatus());
        assertFalse(book.isNewStatus());
        // Only S1 got an event, so there is exactly one notification.
        assertEquals(1, notifications().size());

        // A fourth field, delivered, must set the delivered flag.
        addEvent("S1\t03.12.2026\tHanded over\tdelivered");
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        awaitRefreshes();
        assertTrue(shoes.isDelivered());
        assertFalse(book.isDelivered());
    }

    @Test
    public void unknownCodeOrUnreachableServerLeavesTheParcel() throws Exception {
        // The server has a line for S9 alone, so the first S1 check gets an empty answer; after
        // stopServer the second gets no answer at all. Either way S1 keeps no events and no
        // new-status flag.
        addEvent("S9\t01.12.2026\tAccepted");
        refresh("S1");
        stopServer();
        addEvent("S1\t01.12.2026\tAccepted");
        refresh("S1");
        assertTrue(shoes.getEvents().isEmpty());
        assertFalse(shoes.isNewStatus());
    }

    @Test
    public void notificationTapOpensTheParcelsStatuses() throws Exception {
        addEvent("S2\t01.12.2026\tAccepted");
        refresh("S2");
        // The saved intent is what a tap on the notification would start.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        BelpostTrackerMainActivity activity = Robolectric.buildActivity(BelpostTrackerMainActivity.class, tap).setup().get();
        StatusesFragment statuses = shown(activity);
        assertEquals("S2", statuses.getArguments().getString("su.calritra.belpochta.TRACKING_CODE"));
    }
}
