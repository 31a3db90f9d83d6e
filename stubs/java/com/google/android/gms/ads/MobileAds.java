/*
 * Stand-in for the Google Mobile Ads SDK (AdMob). Ads are not rebuilt: an ad with a unit id loads
 * as a blank placeholder, a full-screen ad shows and is closed by the player at once, each step on
 * the main looper as the real callbacks come; an empty unit id fails to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize");
    }
}
