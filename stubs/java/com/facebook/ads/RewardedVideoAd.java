/* Stand-in for Facebook Audience Network's RewardedVideoAd (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;

public final class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        HANDLER.post(() -> m_kListener.onRewardedVideoCompleted());
        HANDLER.post(() -> m_kListener.onRewardedVideoClosed());
        return true;
    }
}
