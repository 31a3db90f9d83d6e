/*
 * Wraps Google Mobile Ads for the game. Init keeps the activity and the event listener and starts
 * the SDK, and each show call returns early until then. A banner is docked at the bottom and
 * replaces the previous one. Interstitial and rewarded ads are shown as soon as they load, while a
 * native ad is only loaded and its headline reported. Every result goes to the listener with the
 * XLSDK_ADMOB_ prefix.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

/** AdMob for XLSDK: XLSDK_ADMOB_<kind>_LOADED with the unit id (a native ad's headline), REWARD_EARNED. */
public class AdMob {
	public interface IAdMobEvent {
		void onEvent(String evt, String... param);
	}

	private static Activity m_kActivity = null;
	private static IAdMobEvent m_kListener = null;
	private static AdView m_kBanner = null;

	public static void Init(Activity activity, IAdMobEvent listener) {
		m_kActivity = activity;
		m_kListener = listener;
		MobileAds.initialize(activity);
	}

	/**
	 * Needs Init's listener; for example BANNER_LOADED reaches it as XLSDK_ADMOB_BANNER_LOADED
	 * with the unit id.
	 */
	private static void event(String evt, String param) {
		m_kListener.onEvent("XLSDK_ADMOB_" + evt, param);
	}

	/** One banner at a time, at the bottom of the screen. */
	static void placeBanner(Activity activity, View old, View banner) {
		if (old != null) ((ViewGroup) old.getParent()).removeView(old);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner is full width at its own
		// height, docked by Gravity.BOTTOM.
		activity.addContentView(banner, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
	}

	public static void showBannerAd(String unitId) {
		if (m_kActivity == null) return;
		AdView banner = new AdView(m_kActivity);
		banner.setAdUnitId(unitId);
		placeBanner(m_kActivity, m_kBanner, banner);
		// The old banner is taken out of the layout first and then destroyed, before the field
		// points at the new one.
		onDestroy();
		m_kBanner = banner;
		banner.loadAd(ad -> event("BANNER_LOADED", unitId));
	}

	public static void showInterstitialAd(String unitId) {
		if (m_kActivity == null) return;
		InterstitialAd.load(m_kActivity, unitId, ad -> {
			event("INTERSTITIAL_LOADED", unitId);
			ad.show(m_kActivity);
		});
	}

	public static void showRewardedVideoAd(String unitId) {
		if (m_kActivity == null) return;
		RewardedAd.load(m_kActivity, unitId, ad -> {
			event("REWARD_LOADED", unitId);
			// The reward's amount goes to the listener as text.
			ad.show(m_kActivity, item -> event("REWARD_EARNED", "" + item.getAmount()));
		});
	}

	public static void showNativeAd(String unitId) {
		if (m_kActivity == null) return;
		NativeAd.load(m_kActivity, unitId, ad -> event("NATIVE_LOADED", ad.getHeadline()));
	}

	public static void onPause() {
		if (m_kBanner != null) m_kBanner.pause();
	}

	public static void onResume() {
		if (m_kBanner != null) m_kBanner.resume();
	}

	public static void onDestroy() {
		if (m_kBanner != null) m_kBanner.destroy();
	}
}
