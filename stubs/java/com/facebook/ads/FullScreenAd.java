/* Part of the Audience Network stand-in: loading and showing a full-screen ad. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String m_kPlacementId;
    L m_kListener = null;

    FullScreenAd(String placementId) {
        m_kPlacementId = placementId;
    }

    public void setAdListener(L listener) {
        m_kListener = listener;
    }

    @Override
    public void loadAd() {
        HANDLER.post(() -> {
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
