/*
 * Stand-in for Facebook's Audience Network SDK; ads are not rebuilt: an ad loads as a blank
 * placeholder (an empty placement id fails), a full-screen ad is shown and closed at once (a
 * rewarded video watched to the end), each step on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AudienceNetworkAds {
    public static void initialize(Context context) { Log.i("AudienceNetworkAds", "initialize"); }

    static void post(Runnable... steps) {
        for (Runnable r : steps) new Handler(Looper.getMainLooper()).post(r);
    }

    static void load(Ad ad, String placementId, AdListener listener) {
        post(() -> { if (placementId.isEmpty()) listener.onError(ad, new AdError()); else listener.onAdLoaded(ad); });
    }
}
