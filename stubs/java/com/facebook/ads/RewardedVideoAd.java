/* Stand-in for Facebook Audience Network's RewardedVideoAd (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;

public final class RewardedVideoAd implements Ad {
    private final String m_kPlacementId;
    private RewardedVideoAdListener m_kListener;

    public RewardedVideoAd(Context context, String placementId) { m_kPlacementId = placementId; }
    public void setAdListener(RewardedVideoAdListener listener) { m_kListener = listener; }
    @Override public void loadAd() { AudienceNetworkAds.load(this, m_kPlacementId, m_kListener); }

    public boolean show() {
        AudienceNetworkAds.post(m_kListener::onRewardedVideoCompleted, m_kListener::onRewardedVideoClosed);
        return true;
    }
}
