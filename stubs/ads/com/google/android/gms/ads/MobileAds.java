/* Stand-in for the ad SDK, not served here: no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Initialising completes at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back before returning; the SDK reports completion later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
