/*
 * Keeps a URI per code in the "widget_data" preferences, which WidgetUriBuilder reads back.
 * ensureEntry writes an entry only once, and remove drops it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/** Per code, the URI that tells its widget's intents apart. */
public final class WidgetDataStore {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("widget_data", Context.MODE_PRIVATE);
    }

    public static void ensureEntry(String code, Context context) {
        if (!prefs(context).contains(code)) {
            prefs(context).edit().putString(code, "belpochta://widget/" + Uri.encode(code)).apply();
        }
    }

    public static void remove(String code, Context context) {
        prefs(context).edit().remove(code).apply();
    }
}
