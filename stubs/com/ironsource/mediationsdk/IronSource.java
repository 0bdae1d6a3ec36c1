// Stand-in for the IronSource ad service, which is not rebuilt: a load makes an interstitial ready;
// showing it uses it up.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    public enum AD_UNIT { INTERSTITIAL }

    private static boolean ready;

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void loadInterstitial() {
        // Ready at once; the real load is asynchronous.
        ready = true;
    }

    public static void showInterstitial(String placement) {
        ready = false;
    }
}
