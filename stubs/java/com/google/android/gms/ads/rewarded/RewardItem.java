/* Stand-in for AdMob's RewardItem. */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
	public int getAmount() { return 1; }
}
