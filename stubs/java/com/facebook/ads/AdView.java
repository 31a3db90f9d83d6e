/* Stand-in for Facebook Audience Network's AdView: a blank banner (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public final class AdView extends View implements Ad {
    private final String m_kPlacementId;
    private AdListener m_kListener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        m_kPlacementId = placementId;
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) { m_kListener = listener; }
    @Override public void loadAd() { AudienceNetworkAds.load(this, m_kPlacementId, m_kListener); }
    public void destroy() { }
}
