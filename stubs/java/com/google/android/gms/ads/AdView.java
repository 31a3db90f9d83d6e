/* Stand-in for the Google Mobile Ads SDK's AdView: a blank banner (see MobileAds). */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public final class AdView extends View {
    private String m_kUnitId = "";
    private AdListener m_kListener = null;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize size) { setMinimumHeight((int) (size.m_nHeight * getResources().getDisplayMetrics().density)); }
    public void setAdUnitId(String unitId) { m_kUnitId = unitId; }
    public void setAdListener(AdListener listener) { m_kListener = listener; }
    public void pause() { Log.i("AdView", "pause " + m_kUnitId); }
    public void resume() { Log.i("AdView", "resume " + m_kUnitId); }
    public void destroy() { Log.i("AdView", "destroy " + m_kUnitId); }

    public void loadAd(AdRequest request) {
        LoadAdError error = MobileAds.check(m_kUnitId);
        MobileAds.post(() -> { if (error == null) m_kListener.onAdLoaded(); else m_kListener.onAdFailedToLoad(error); });
    }
}
