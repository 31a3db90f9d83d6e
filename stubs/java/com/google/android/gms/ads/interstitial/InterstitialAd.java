/* Stand-in for the Google Mobile Ads SDK's InterstitialAd (see MobileAds). */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public final class InterstitialAd {
    private FullScreenContentCallback m_kCallback;

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError error = MobileAds.check(unitId);
        MobileAds.post(() -> { if (error == null) callback.onAdLoaded(new InterstitialAd()); else callback.onAdFailedToLoad(error); });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { m_kCallback = callback; }

    public void show(Activity activity) {
        MobileAds.post(m_kCallback::onAdShowedFullScreenContent, m_kCallback::onAdDismissedFullScreenContent);
    }
}
