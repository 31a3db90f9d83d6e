package com.xl.sdk.ibridge;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Google AdMob for XLSDK. Each ad reports XLSDK_ADMOB_<BANNER|INTERSTITIAL|NATIVE|REWARD>_<LOADED|
 * FAILED|SHOW|CLOSE|EARNED> with the ad unit id (the error, the headline, "type:amount").
 */
public class AdMob {
    public interface IAdMobEvent {
        void onEvent(String evt, String... param);
    }

    private static Activity m_kActivity = null;
    private static IAdMobEvent m_kListener = null;
    private static AdView m_kBanner = null;
    private static NativeAd m_kNativeAd = null;

    public static void Init(Activity activity, IAdMobEvent listener) {
        m_kActivity = activity;
        m_kListener = listener;
        MobileAds.initialize(activity);
    }

    private static void event(String kind, String state, String param) {
        m_kListener.onEvent("XLSDK_ADMOB_" + kind + "_" + state, param);
    }

    private static AdListener listener(String kind, String unitId) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                event(kind, "LOADED", unitId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                event(kind, "FAILED", error.getMessage());
            }
        };
    }

    private static FullScreenContentCallback fullScreen(String kind, String unitId) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                event(kind, "SHOW", unitId);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                event(kind, "CLOSE", unitId);
            }
        };
    }

    /** One banner at a time, at the bottom of the screen; the old one goes. */
    static void placeBanner(Activity activity, View old, View banner) {
        if (old != null) ((ViewGroup) old.getParent()).removeView(old);
        activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public static void showBannerAd(String unitId) {
        if (m_kActivity == null) return;
        if (m_kBanner != null) m_kBanner.destroy();
        AdView banner = new AdView(m_kActivity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(unitId);
        banner.setAdListener(listener("BANNER", unitId));
        placeBanner(m_kActivity, m_kBanner, banner);
        m_kBanner = banner;
        banner.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitialAd(String unitId) {
        if (m_kActivity == null) return;
        InterstitialAd.load(m_kActivity, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                event("INTERSTITIAL", "LOADED", unitId);
                ad.setFullScreenContentCallback(fullScreen("INTERSTITIAL", unitId));
                ad.show(m_kActivity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                event("INTERSTITIAL", "FAILED", error.getMessage());
            }
        });
    }

    public static void showRewardedVideoAd(String unitId) {
        if (m_kActivity == null) return;
        RewardedAd.load(m_kActivity, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                event("REWARD", "LOADED", unitId);
                ad.setFullScreenContentCallback(fullScreen("REWARD", unitId));
                ad.show(m_kActivity, item -> event("REWARD", "EARNED", item.getType() + ":" + item.getAmount()));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                event("REWARD", "FAILED", error.getMessage());
            }
        });
    }

    /** The game draws the native ad from its headline. */
    public static void showNativeAd(String unitId) {
        if (m_kActivity == null) return;
        new AdLoader.Builder(m_kActivity, unitId)
                .forNativeAd(ad -> {
                    if (m_kNativeAd != null) m_kNativeAd.destroy();
                    m_kNativeAd = ad;
                    event("NATIVE", "LOADED", ad.getHeadline());
                })
                .withAdListener(listener("NATIVE", unitId))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public static void onPause() {
        if (m_kBanner != null) m_kBanner.pause();
    }

    public static void onResume() {
        if (m_kBanner != null) m_kBanner.resume();
    }

    public static void onDestroy() {
        if (m_kBanner != null) m_kBanner.destroy();
        if (m_kNativeAd != null) m_kNativeAd.destroy();
        m_kBanner = null;
        m_kNativeAd = null;
    }
}
