// Stand-in for Google's ad service, which is not rebuilt: a load hands a new ad to the callback;
// showing it shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    public static void load(Context context, String unitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Calls back at once; the real load completes asynchronously.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
    }
}
