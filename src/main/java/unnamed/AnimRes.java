package unnamed;

import androidx.appcompat.R;

public final class AnimRes {
    public static final int abc_fade_in = R.anim.abc_fade_in;
    public static final int abc_fade_out = R.anim.abc_fade_out;
}
