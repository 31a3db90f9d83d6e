/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAd (see MobileAds): the player watches to the
 * end and earns the unit's reward, one "reward".
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback m_kCallback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        HANDLER.post(() -> {
            if (unitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_kCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        HANDLER.post(m_kCallback::onAdShowedFullScreenContent);
        HANDLER.post(() -> listener.onUserEarnedReward(new RewardItem("reward", 1)));
        HANDLER.post(m_kCallback::onAdDismissedFullScreenContent);
    }
}
