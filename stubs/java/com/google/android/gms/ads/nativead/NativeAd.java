/* Stand-in for the Google Mobile Ads SDK's NativeAd: a placeholder ad's headline. */
package com.google.android.gms.ads.nativead;

public final class NativeAd {
    private final String m_kHeadline;

    public NativeAd(String headline) { m_kHeadline = headline; }
    public String getHeadline() { return m_kHeadline; }
    public void destroy() { }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
