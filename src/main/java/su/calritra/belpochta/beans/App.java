/*
 * Process-wide state lives here: the one ParcelStorage created in onCreate, the preloaded
 * interstitial and whether the main screen is in the foreground. refreshWidget is the single path
 * for fetching status events. It marks the code as refreshing and reads the server on a worker
 * thread. Then, on the main thread, it clears the mark, replaces a parcel's events when the server
 * returned more lines, saves, notifies if the main screen is hidden and redraws any bound widget.
 * getStorage returns null until onCreate has run.
 */
package su.calritra.belpochta.beans;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import su.calritra.belpochta.R;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;

import unnamed.AppInitializer;
import unnamed.ParcelRecord;
import unnamed.ParcelStorage;
import unnamed.PrefsInitializer;
import unnamed.WidgetConstants;
import unnamed.WidgetStateStore;
import unnamed.WidgetTitleFormatter;
import unnamed.WidgetUpdater;

public class App extends Application {
    /**
     * Id of the notification channel that notifyNewStatus posts to; StartupTasks.prepare creates
     * the channel under this id.
     */
    public static final String CHANNEL = "statuses";

    public static AppInitializer appInitializer;
    private static ParcelStorage storage;
    private static InterstitialAd interstitialAd;
    /**
     * Written by onAppResume and onAppPause. Read on the main thread in store to decide whether a
     * new status becomes a notification.
     */
    private static boolean mainScreenShowing;

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the saved parcels once at process start, so every static accessor shares this one
        // in-memory list.
        storage = new ParcelStorage(this);
    }

    public static ParcelStorage getStorage() {
        return storage;
    }

    public static void setInterstitialAd(InterstitialAd ad) {
        interstitialAd = ad;
    }

    /** Shows the preloaded interstitial, unless an ad was clicked in the last 24 hours. */
    public static void onSectionChanged(Activity activity) {
        // Milliseconds of the last ad click, or 0 if none was stored; with 0 the difference is
        // always at least a day, so the ad may show.
        long clicked = PreferenceManager.getDefaultSharedPreferences(activity).getLong("postalservice.timeClickAd", 0);
        if (interstitialAd != null && System.currentTimeMillis() - clicked >= DateUtils.DAY_IN_MILLIS) {
            // The field is cleared before showing, so each loaded ad is shown at most once. A new
            // one must be loaded by AdsHelper.preloadAd and handed back through setInterstitialAd.
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            ad.show(activity);
        }
    }

    public static void onAppResume() {
        mainScreenShowing = true;
    }

    public static void onAppPause() {
        mainScreenShowing = false;
    }

    /**
     * Fetches the code's events from the tracking server in the background; on the main thread it
     * stores new ones, marks the parcel and notifies, redraws the code's widget and runs the callback.
     */
    public static void refreshWidget(Context context, final String code, final Runnable callback) {
        // The application context is what the worker thread and the posted runnable keep, not the
        // calling activity or fragment.
        final Context app = context.getApplicationContext();
        // The server base from preferences plus the encoded code. For example, base ".../track/"
        // with code "AB 1" gives ".../track/AB%201". The base is an empty string when the
        // preference is unset.
        final String url = PreferenceManager.getDefaultSharedPreferences(app).getString(PrefsInitializer.SERVER, "")
                + Uri.encode(code);
        // The mark is set before the thread starts and removed only in the main-thread step, so it
        // spans the whole fetch; AppTest.awaitRefreshes polls for this.
        WidgetStateStore.setRefreshing(app, code);
        new Thread() {
            @Override
            public void run() {
                // The network read runs off the main thread and yields null on any IOException.
                final List<String> lines = fetch(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The mark is cleared even when the fetch failed or the parcel is gone, so
                        // no code stays marked as refreshing.
                        WidgetStateStore.clearState(app, code);
                        // The record is looked up again here because the parcel may have been
                        // deleted during the fetch. In that case nothing is stored or drawn, but
                        // the callback still runs.
                        ParcelRecord record = storage.find(code);
                        if (record != null) {
                            store(app, record, lines);
                        }
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        }.start();
    }

    /** The server's lines, each "date TAB text", a delivery ending in "TAB delivered"; null when it can't be reached. */
    private static List<String> fetch(String url) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            List<String> lines = new ArrayList<>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            return null;
        }
    }

    private static void store(Context context, ParcelRecord record, List<String> lines) {
        // Events are replaced only when the server has strictly more lines than are stored. With 3
        // stored and 3 returned, nothing changes and no notification is posted; with 4 returned,
        // all 4 are rewritten. A null result from a failed fetch leaves the record as it was.
        if (lines != null && lines.size() > record.getEvents().size()) {
            record.getEvents().clear();
            for (String line : lines) {
                String[] fields = line.split("\t");
                // Only the first two tab fields are kept, joined by a space. For example "D TAB
                // Handed over TAB delivered" is stored as "D Handed over".
                record.getEvents().add(fields[0] + " " + fields[1]);
            }
            // Delivery is judged by the last line alone, so a later non-delivered line clears the
            // flag again.
            record.setDelivered(lines.get(lines.size() - 1).endsWith("\tdelivered"));
            record.setNewStatus(true);
            // The record is saved before the notification goes out, so opening it finds the new
            // events on disk and in memory.
            storage.save();
            if (!mainScreenShowing) {
                notifyNewStatus(context, record);
            }
        }
        // A bound widget is redrawn even when no new events came, e.g. after a failed fetch.
        // NO_WIDGET_ID is unboxed here to compare values.
        if (record.getWidgetId() != WidgetConstants.NO_WIDGET_ID.intValue()) {
            WidgetUpdater.update(WidgetTitleFormatter.format(context, record.getCode()), context, record.getWidgetId(), record.getCode());
        }
    }

    private static void notifyNewStatus(Context context, ParcelRecord record) {
        // The extras tell the main activity that it was opened from a notification and which
        // parcel to show. The flags start it in a fresh task.
        Intent open = new Intent(context, BelpostTrackerMainActivity.class)
                .putExtra("su.calritra.belpochta.CLICKED_NOTIFICATION", true)
                .putExtra("su.calritra.belpochta.TRACKING_CODE", record.getCode())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The code's hash serves as both the notification id and the PendingIntent request code. A
        // later status for the same parcel replaces its earlier notification and intent; different
        // codes usually get separate ones.
        int id = record.getCode().hashCode();
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(WidgetTitleFormatter.format(context, record.getCode()))
                .setContentText(record.getLastEvent())
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }
}
