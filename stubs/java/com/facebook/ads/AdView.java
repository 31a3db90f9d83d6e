/* Stand-in for Facebook Audience Network's AdView: a blank banner (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements Ad {
    private final String m_kPlacementId;
    private AdListener m_kListener = null;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        m_kPlacementId = placementId;
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (size.m_nHeight * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        m_kListener = listener;
    }

    @Override
    public void loadAd() {
        post(() -> {
            if (m_kPlacementId.isEmpty()) {
                m_kListener.onError(this, new AdError("Invalid placement id"));
            } else {
                m_kListener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
    }
}
