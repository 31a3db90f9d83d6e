/* Stand-in for AdMob's RewardedAd: watched to the end. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
	public static void load(android.content.Context context, String unitId, AdLoadCallback<RewardedAd> callback) { callback.onAdLoaded(new RewardedAd()); }
	/**
	 * Grants the reward at once, showing nothing.
	 */
	public void show(android.app.Activity activity, OnUserEarnedRewardListener listener) { listener.onUserEarnedReward(new RewardItem()); }
}
