/*
 * Starts loading a full-screen interstitial for the main screen. The result arrives through that
 * activity's own load callback. Nothing happens while the main activity's static field holds no
 * instance.
 */
package ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import su.calritra.belpochta.R;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;

public final class AdsHelper {
    /** Loads an interstitial with the main screen's callback, which hands it to App. */
    public static void preloadAd() {
        // The cast assumes the static field holds the main activity. The ad unit id comes from
        // that activity's string resources.
        BelpostTrackerMainActivity activity = (BelpostTrackerMainActivity) BelpostTrackerMainActivity.activity;
        if (activity != null) {
            InterstitialAd.load(activity, activity.getString(R.string.admob_publisher_id_full_Screen),
                    new AdRequest.Builder().build(), activity.adLoadCallback);
        }
    }
}
