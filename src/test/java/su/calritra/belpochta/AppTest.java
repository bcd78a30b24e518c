/*
 * A base class for Robolectric tests of the app. Before each test it creates an empty temp events
 * file and serves it from a local HTTP server on a free port, then points the server preference at
 * that server. addEvent appends the lines the server returns. awaitRefreshes drives the main
 * looper until every background refresh has delivered its result.
 */
package su.calritra.belpochta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;
import tracking.TrackingServer;
import unnamed.ParcelRecord;
import unnamed.PrefsInitializer;

/** Runs the app under Robolectric with the tracking server stand-in on this machine, and waits for its refreshes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static Path events;
    private static HttpServer server;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startServer() throws IOException {
        // Resets the main activity's static click flag, so state left by one test does not carry
        // into the next.
        BelpostTrackerMainActivity.isFirstItemClick = true;
        // Marks the main screen as hidden, so the store step posts notifications for new statuses.
        App.onAppPause();
        events = Files.createTempFile("events", ".txt");
        // Port 0 takes any free port, and the real port is read back for the preference.
        server = TrackingServer.start(0, events);
        // commit writes synchronously, so the address is in place before any test fetch starts.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(PrefsInitializer.SERVER, "http://127.0.0.1:" + server.getAddress().getPort() + "/track/").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void addEvent(String line) throws IOException {
        // Lines should be "date TAB text", and a delivered one ends in "TAB delivered", as
        // App.store expects.
        Files.write(events, (line + "\n").getBytes(), StandardOpenOption.APPEND);
    }

    static ParcelRecord parcel(String code, String name) {
        return App.getStorage().add(code, name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no status refresh is in progress, then for a few frames. */
    static void awaitRefreshes() throws InterruptedException {
        idle();
        // Polls up to 500 times at 10 ms, about 5 seconds. Worker threads post their results to
        // the main looper, which Robolectric runs only when it is idled, so every sleep is
        // followed by idle. Empty "widget_state" means every refresh's main-thread step has run.
        for (int i = 0; i < 500 && !context().getSharedPreferences("widget_state", 0).getAll().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Gives the looper a further 100 ms of clock time for delayed posts made after the
        // refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T> T shown(FragmentActivity activity) {
        // An unchecked cast to whatever fragment type the caller expects.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.myfragment);
    }

    static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Assumes every adapter item is a ParcelRecord, as in the parcel list fragment.
            codes.add(((ParcelRecord) list.getItemAtPosition(i)).getCode());
        }
        return codes;
    }
}
