/* Stand-in for Audience Network's RewardedVideoAd: watched to the end. */
package com.facebook.ads;

public final class RewardedVideoAd {
	private RewardedVideoAdListener m_kListener;

	public RewardedVideoAd(android.content.Context context, String placementId) { }
	public void setAdListener(RewardedVideoAdListener listener) { m_kListener = listener; }
	public void loadAd() { m_kListener.onAdLoaded(); }
	public void show() { m_kListener.onRewardedVideoCompleted(); }
}
