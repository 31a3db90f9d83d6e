/* Stand-in for the Google Mobile Ads SDK's AdView: a blank banner of the ad size (see MobileAds). */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public final class AdView extends View {
    private AdSize m_kSize = AdSize.BANNER;
    private String m_kUnitId = "";
    private AdListener m_kListener = null;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize size) {
        m_kSize = size;
    }

    public void setAdUnitId(String unitId) {
        m_kUnitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        m_kListener = listener;
    }

    public void loadAd(AdRequest request) {
        post(() -> {
            if (m_kListener == null) return;
            if (m_kUnitId.isEmpty()) {
                m_kListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                m_kListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (m_kSize.m_nWidth * density), (int) (m_kSize.m_nHeight * density));
    }

    public void pause() {
        Log.i("AdView", "pause " + m_kUnitId);
    }

    public void resume() {
        Log.i("AdView", "resume " + m_kUnitId);
    }

    public void destroy() {
        Log.i("AdView", "destroy " + m_kUnitId);
    }
}
