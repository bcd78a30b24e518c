/*
 * Builds a section header row with icon 0 and updatesTitle false.
 */
package unnamed;

public final class NavDrawerSectionItem {
    public static NavDrawerItem create(int id, String label) {
        return new NavDrawerItem(id, label, 0, false);
    }
}
