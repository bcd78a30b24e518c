/*
 * Reads back the URI that WidgetDataStore.ensureEntry stored for the code; ensureEntry must
 * already have run for it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class WidgetUriBuilder {
    public static Uri build(String code, Context context) {
        return Uri.parse(WidgetDataStore.prefs(context).getString(code, null));
    }
}
