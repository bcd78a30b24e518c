package unnamed;

import su.calritra.belpochta.R;

public final class StringRes {
    public static final int admob_publisher_id_full_Screen = R.string.admob_publisher_id_full_Screen;
    public static final int menuSectionParcels = R.string.menuSectionParcels;
    public static final int parcelsSectionAll = R.string.parcelsSectionAll;
    public static final int parcelsSectionMarked = R.string.parcelsSectionMarked;
    public static final int parcelsSectionActive = R.string.parcelsSectionActive;
    public static final int parcelsSectionNewStatusActionBar = R.string.parcelsSectionNewStatusActionBar;
    public static final int parcelsSectionDelivered = R.string.parcelsSectionDelivered;
    public static final int drawer_open = R.string.drawer_open;
    public static final int drawer_close = R.string.drawer_close;
    public static final int widgetDialogTitle = R.string.widgetDialogTitle;
    public static final int widgetFromNewNumber = R.string.widgetFromNewNumber;
    public static final int widgetFromExistedNumber = R.string.widgetFromExistedNumber;
}
