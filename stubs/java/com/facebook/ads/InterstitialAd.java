/* Stand-in for Audience Network's InterstitialAd. */
package com.facebook.ads;

public final class InterstitialAd {
	private AdListener m_kListener;

	public InterstitialAd(android.content.Context context, String placementId) { }
	public void setAdListener(AdListener listener) { m_kListener = listener; }
	public void loadAd() { m_kListener.onAdLoaded(); }
	/**
	 * Shows nothing and calls no listener.
	 */
	public void show() { }
}
