/*
 * Stand-in for Facebook's Audience Network SDK. Ads are not rebuilt: an ad with a placement id
 * loads as a blank placeholder, a full-screen ad shows and is closed by the player at once (a
 * rewarded video is watched to the end), each step on the main looper; an empty id fails to load.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize");
    }
}
