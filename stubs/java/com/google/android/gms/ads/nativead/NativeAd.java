/* Stand-in for AdMob's NativeAd: a placeholder ad's headline. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdLoadCallback;

public final class NativeAd {
	private final String m_kHeadline;

	private NativeAd(String headline) { m_kHeadline = headline; }
	/**
	 * The callback runs before load returns.
	 */
	public static void load(android.content.Context context, String unitId, AdLoadCallback<NativeAd> callback) { callback.onAdLoaded(new NativeAd("Ad " + unitId)); }
	public String getHeadline() { return m_kHeadline; }
}
