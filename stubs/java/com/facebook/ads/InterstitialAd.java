/* Stand-in for Facebook Audience Network's InterstitialAd (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    private final String m_kPlacementId;
    private InterstitialAdListener m_kListener;

    public InterstitialAd(Context context, String placementId) { m_kPlacementId = placementId; }
    public void setAdListener(InterstitialAdListener listener) { m_kListener = listener; }
    @Override public void loadAd() { AudienceNetworkAds.load(this, m_kPlacementId, m_kListener); }

    public boolean show() {
        AudienceNetworkAds.post(() -> m_kListener.onInterstitialDisplayed(this), () -> m_kListener.onInterstitialDismissed(this));
        return true;
    }
}
