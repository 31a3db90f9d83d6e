/*
 * Wraps Audience Network ads the way AdMob wraps Google's. Init keeps the activity and listener
 * and starts the SDK, and each show call does nothing before it. Banners share AdMob's bottom
 * placement and replace the previous one, while interstitial and rewarded ads show as soon as they
 * load. Results reach the listener with the XLSDK_FBAD_ prefix and the placement id.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/** Audience Network ads for XLSDK: XLSDK_FBAD_<kind>_LOADED, REWARD_EARNED. */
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

	private static void event(String evt, String placementId) {
		m_kListener.onEvent("XLSDK_FBAD_" + evt, placementId);
	}

	public static void showBannerAd(String placementId) {
		if (m_kActivity == null) return;
		AdView banner = new AdView(m_kActivity, placementId);
		banner.setAdListener(() -> event("BANNER_LOADED", placementId));
		// The old banner leaves the layout and is then destroyed, and the new one is kept before
		// it starts loading.
		AdMob.placeBanner(m_kActivity, m_kBanner, banner);
		if (m_kBanner != null) m_kBanner.destroy();
		m_kBanner = banner;
		banner.loadAd();
	}

	public static void showInterstitialAd(String placementId) {
		if (m_kActivity == null) return;
		InterstitialAd ad = new InterstitialAd(m_kActivity, placementId);
		ad.setAdListener(() -> {
			event("INTERSTITIAL_LOADED", placementId);
			ad.show();
		});
		ad.loadAd();
	}

	public static void showRewardedAd(String placementId) {
		if (m_kActivity == null) return;
		RewardedVideoAd ad = new RewardedVideoAd(m_kActivity, placementId);
		ad.setAdListener(new RewardedVideoAdListener() {
			@Override
			public void onAdLoaded() {
				event("REWARD_LOADED", placementId);
				ad.show();
			}

			@Override
			public void onRewardedVideoCompleted() {
				// A finished rewarded video counts as earned; the placement id goes with it, not
				// an amount.
				event("REWARD_EARNED", placementId);
			}
		});
		ad.loadAd();
	}
}
