package unnamed;

import su.calritra.belpochta.R;

public final class IdRes {
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int left_drawer = R.id.left_drawer;
    public static final int navmenuitem_label = R.id.navmenuitem_label;
    public static final int toolbar = R.id.toolbar;
    public static final int myfragment = R.id.myfragment;
    public static final int all_menu = R.id.all_menu;
    public static final int adView = R.id.adView;
}
