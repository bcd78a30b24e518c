/*
 * prepare creates the status notification channel and registers the widget provider for clock
 * ticks once per application. schedule sets an inexact hourly alarm that broadcasts to this class.
 * onReceive then refreshes every undelivered parcel through AppInitializer.checkParcels.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import su.calritra.belpochta.R;
import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerWidgetProvider;

/** Start-up work of the main screen; as a receiver, it runs the status check that the alarm fires. */
public class StartupTasks extends BroadcastReceiver {
    /**
     * The application context the tick receiver was registered in. Comparing against it keeps
     * repeated prepare calls from adding more receivers.
     */
    private static Context clockRegisteredIn;

    public static void prepare(Context context) {
        // Creating a channel again with the same id is allowed; the system keeps the user's
        // settings for it.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                App.CHANNEL, context.getString(R.string.statuses), NotificationManager.IMPORTANCE_DEFAULT));
        // The clock tick reaches only receivers registered by a running app, once per application.
        Context application = context.getApplicationContext();
        if (clockRegisteredIn != application) {
            clockRegisteredIn = application;
            application.registerReceiver(new BelpostTrackerWidgetProvider(), new IntentFilter(Intent.ACTION_TIME_TICK),
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public static void schedule(Context context) {
        // The request code and intent are the same on every call, so scheduling again replaces the
        // earlier alarm rather than adding another.
        PendingIntent check = PendingIntent.getBroadcast(context, 0, new Intent(context, StartupTasks.class),
                PendingIntent.FLAG_IMMUTABLE);
        // Elapsed time counts since boot, including sleep, and the alarm may wake the device. The
        // first check comes about an hour after scheduling.
        context.getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, check);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each refresh runs on its own thread, so onReceive returns at once.
        AppInitializer.checkParcels(context);
    }
}
