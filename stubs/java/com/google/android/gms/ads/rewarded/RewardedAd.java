/* Stand-in for the Google Mobile Ads SDK's RewardedAd (see MobileAds): watched to the end. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private FullScreenContentCallback m_kCallback;

    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadAdError error = MobileAds.check(unitId);
        MobileAds.post(() -> { if (error == null) callback.onAdLoaded(new RewardedAd()); else callback.onAdFailedToLoad(error); });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { m_kCallback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        MobileAds.post(m_kCallback::onAdShowedFullScreenContent, () -> listener.onUserEarnedReward(new RewardItem()),
                m_kCallback::onAdDismissedFullScreenContent);
    }
}
