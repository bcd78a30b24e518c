/*
 * Builds the display title that parcel lists, status headers, widgets and notifications all share.
 */
package unnamed;

import android.content.Context;

import su.calritra.belpochta.beans.App;

public final class WidgetTitleFormatter {
    /** "CODE(Name)" for a stored code. */
    public static String format(Context context, String code) {
        // For example, code "AB1" named "Gift" gives "AB1(Gift)". The code must be stored.
        return code + "(" + App.getStorage().find(code).getName() + ")";
    }
}
