// Stand-in for Facebook's ad service, which is not rebuilt: test devices change nothing here.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String id) {
    }
}
