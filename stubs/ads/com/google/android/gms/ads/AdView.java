/* Stand-in for the ad SDK, not served here: no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty frame where a banner would be. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing; the SDK's requests a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
