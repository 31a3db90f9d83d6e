/*
 * Stand-in for the Google Mobile Ads SDK (AdMob); ads are not rebuilt: an ad loads as a blank
 * placeholder (an empty unit id fails), a full-screen ad is shown and closed at once, each step
 * on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MobileAds {
    public static void initialize(Context context) { Log.i("MobileAds", "initialize"); }

    /** The stand-in's steps, in order, on the main looper. */
    public static void post(Runnable... steps) {
        for (Runnable r : steps) new Handler(Looper.getMainLooper()).post(r);
    }

    /** Why the unit id can't load, or null. */
    public static LoadAdError check(String unitId) {
        return unitId.isEmpty() ? new LoadAdError("Invalid ad unit id") : null;
    }
}
