/* Stand-in for Facebook Audience Network's InterstitialAd (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        HANDLER.post(() -> m_kListener.onInterstitialDisplayed(this));
        HANDLER.post(() -> m_kListener.onInterstitialDismissed(this));
        return true;
    }
}
