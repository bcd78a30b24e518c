/*
 * A code is stored as a key in the "widget_state" preferences while a refresh runs. setRefreshing
 * and clearState bracket each refresh, and reset clears every code. AppTest waits until these
 * preferences are empty.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Per code, whether a refresh of its statuses is in progress. */
public final class WidgetStateStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("widget_state", Context.MODE_PRIVATE);
    }

    public static void setRefreshing(Context context, String code) {
        // apply updates the in-memory preferences at once and writes to disk later, so readers in
        // this process see the change immediately.
        prefs(context).edit().putBoolean(code, true).apply();
    }

    public static void clearState(Context context, String code) {
        prefs(context).edit().remove(code).apply();
    }

    public static void reset(Context context) {
        prefs(context).edit().clear().apply();
    }
}
