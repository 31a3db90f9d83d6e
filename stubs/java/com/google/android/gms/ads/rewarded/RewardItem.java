/* Stand-in for the Google Mobile Ads SDK's RewardItem: the reward that the ad unit grants. */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    private final String m_kType;
    private final int m_nAmount;

    RewardItem(String type, int amount) {
        m_kType = type;
        m_nAmount = amount;
    }

    public String getType() {
        return m_kType;
    }

    public int getAmount() {
        return m_nAmount;
    }
}
