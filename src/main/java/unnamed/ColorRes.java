package unnamed;

import su.calritra.belpochta.R;

public final class ColorRes {
    public static final int drawer_active_item_background = R.color.drawer_active_item_background;
    public static final int drawer_active_item_text = R.color.drawer_active_item_text;
    public static final int drawer_in_active_item_text = R.color.drawer_in_active_item_text;
}
