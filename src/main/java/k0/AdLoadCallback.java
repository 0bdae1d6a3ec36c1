/*
 * Writes each loaded interstitial into the activity's interstitialAd field, replacing any ad
 * already held there.
 */
package k0;

import com.game.wifiseven.MainActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

// keeps a loaded interstitial in the activity until it is shown
public class AdLoadCallback extends InterstitialAdLoadCallback {

    private final MainActivity activity;

    public AdLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
    }
}
