/*
 * Writes the default tracking server address only when the key is missing, so a value set earlier,
 * by a user or a test, survives repeated calls.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PrefsInitializer {
    /** The tracking server's address; a parcel's code is appended to it. */
    public static final String SERVER = "postalservice.server";

    public static void apply(SharedPreferences prefs) {
        if (!prefs.contains(SERVER)) {
            prefs.edit().putString(SERVER, "http://127.0.0.1:8080/track/").apply();
        }
    }
}
