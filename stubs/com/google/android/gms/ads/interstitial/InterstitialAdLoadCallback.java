// Stand-in for Google's ad service, which is not rebuilt: told when an interstitial is loaded.
package com.google.android.gms.ads.interstitial;

/**
 * Lacks the real onAdFailedToLoad.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd ad) {
    }
}
