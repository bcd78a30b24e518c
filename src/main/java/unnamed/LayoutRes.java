package unnamed;

import su.calritra.belpochta.R;

public final class LayoutRes {
    public static final int main_layout = R.layout.main_layout;
    public static final int navdrawer_item = R.layout.navdrawer_item;
    public static final int parcel_status_activity = R.layout.parcel_status_activity;
}
