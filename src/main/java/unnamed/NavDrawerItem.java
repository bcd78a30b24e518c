/*
 * An immutable value for one drawer row. It is built only through NavDrawerItemFactory and
 * NavDrawerSectionItem, because the constructor is package-private.
 */
package unnamed;

/** A drawer row: a parcel section with its icon, or a section header (icon 0). */
public class NavDrawerItem {
    private final int id;
    private final String title;
    private final int icon;
    private final boolean updatesTitle;

    NavDrawerItem(int id, String title, int icon, boolean updatesTitle) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.updatesTitle = updatesTitle;
    }

    public int getId() { return id; }
    /**
     * Returns the updatesTitle flag, not whether a title exists. Section items always have it
     * false.
     */
    public boolean hasTitle() { return updatesTitle; }
    public String getTitle() { return title; }
    int getIcon() { return icon; }
}
