/* Stand-in for the Google Mobile Ads SDK's InterstitialAd (see MobileAds). */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback m_kCallback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        HANDLER.post(() -> {
            if (unitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_kCallback = callback;
    }

    public void show(Activity activity) {
        HANDLER.post(m_kCallback::onAdShowedFullScreenContent);
        HANDLER.post(m_kCallback::onAdDismissedFullScreenContent);
    }
}
