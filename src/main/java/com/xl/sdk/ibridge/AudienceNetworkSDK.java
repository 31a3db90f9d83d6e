package com.xl.sdk.ibridge;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Facebook Audience Network ads for XLSDK. Each ad reports XLSDK_FBAD_<BANNER|INTERSTITIAL|REWARD>_
 * <LOADED|FAILED|SHOW|CLOSE|EARNED> with the placement id (the error for FAILED).
 */
public class AudienceNetworkSDK {
    public interface IAudienceNetworkEvent {
        void onEvent(String evt, String... param);
    }

    private static Activity m_kActivity = null;
    private static IAudienceNetworkEvent m_kListener = null;
    private static AdView m_kBanner = null;

    public static void Init(Activity activity, IAudienceNetworkEvent listener) {
        m_kActivity = activity;
        m_kListener = listener;
        AudienceNetworkAds.initialize(activity);
    }

    /** One ad's events; a loaded full-screen ad is shown at once. */
    private static class Events implements InterstitialAdListener, RewardedVideoAdListener {
        private final String m_kKind;
        private final String m_kPlacementId;

        Events(String kind, String placementId) {
            m_kKind = kind;
            m_kPlacementId = placementId;
        }

        private void event(String state, String param) {
            m_kListener.onEvent("XLSDK_FBAD_" + m_kKind + "_" + state, param);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            event("FAILED", error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            event("LOADED", m_kPlacementId);
            if (ad instanceof InterstitialAd) ((InterstitialAd) ad).show();
            if (ad instanceof RewardedVideoAd) ((RewardedVideoAd) ad).show();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            event("SHOW", m_kPlacementId);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            event("CLOSE", m_kPlacementId);
        }

        @Override
        public void onRewardedVideoCompleted() {
            event("EARNED", m_kPlacementId);
        }

        @Override
        public void onRewardedVideoClosed() {
            event("CLOSE", m_kPlacementId);
        }
    }

    public static void showBannerAd(String placementId) {
        if (m_kActivity == null) return;
        if (m_kBanner != null) m_kBanner.destroy();
        AdView banner = new AdView(m_kActivity, placementId, AdSize.BANNER_HEIGHT_50);
        banner.setAdListener(new Events("BANNER", placementId));
        AdMob.placeBanner(m_kActivity, m_kBanner, banner);
        m_kBanner = banner;
        banner.loadAd();
    }

    public static void showInterstitialAd(String placementId) {
        if (m_kActivity == null) return;
        InterstitialAd ad = new InterstitialAd(m_kActivity, placementId);
        ad.setAdListener(new Events("INTERSTITIAL", placementId));
        ad.loadAd();
    }

    public static void showRewardedAd(String placementId) {
        if (m_kActivity == null) return;
        RewardedVideoAd ad = new RewardedVideoAd(m_kActivity, placementId);
        ad.setAdListener(new Events("REWARD", placementId));
        ad.loadAd();
    }
}
