/*
 * Builds a drawer row whose icon resource is looked up by drawable name at run time.
 */
package unnamed;

import android.content.Context;

public final class NavDrawerItemFactory {
    public static NavDrawerItem create(int id, String label, String drawableName, boolean updatesTitle, Context context) {
        // getIdentifier returns 0 for an unknown name, so such a row is drawn like a bold section
        // header.
        int icon = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        return new NavDrawerItem(id, label, icon, updatesTitle);
    }
}
