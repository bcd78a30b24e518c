package unnamed;

import su.calritra.belpochta.R;

public final class DrawableRes {
    public static final int drawer_shadow = R.drawable.drawer_shadow;
}
