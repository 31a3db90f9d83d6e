/* Stand-in for AdMob's InterstitialAd. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public final class InterstitialAd {
	public static void load(android.content.Context context, String unitId, AdLoadCallback<InterstitialAd> callback) { callback.onAdLoaded(new InterstitialAd()); }
	/**
	 * Shows nothing and reports nothing.
	 */
	public void show(android.app.Activity activity) { }
}
