// Stand-in for Google's ad service, which is not rebuilt: there is nothing to start or configure.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, Object listener) {
    }

    public static void setRequestConfiguration(RequestConfiguration conf) {
    }
}
