/* Stand-in for the Google Mobile Ads SDK's RewardItem. */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    public String getType() { return "reward"; }
    public int getAmount() { return 1; }
}
