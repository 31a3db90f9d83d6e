/* Stand-in for the Google Mobile Ads SDK's AdLoader, for native ads (see MobileAds). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final Builder m_kBuilder;

    private AdLoader(Builder builder) { m_kBuilder = builder; }

    public void loadAd(AdRequest request) {
        Builder b = m_kBuilder;
        LoadAdError error = MobileAds.check(b.m_kUnitId);
        MobileAds.post(() -> {
            if (error == null) b.m_kNativeListener.onNativeAdLoaded(new NativeAd("Ad " + b.m_kUnitId));
            else b.m_kAdListener.onAdFailedToLoad(error);
        });
    }

    public static final class Builder {
        private final String m_kUnitId;
        private NativeAd.OnNativeAdLoadedListener m_kNativeListener;
        private AdListener m_kAdListener;

        public Builder(Context context, String unitId) { m_kUnitId = unitId; }
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) { m_kNativeListener = l; return this; }
        public Builder withAdListener(AdListener listener) { m_kAdListener = listener; return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
