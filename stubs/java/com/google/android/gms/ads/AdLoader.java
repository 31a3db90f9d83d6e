/* Stand-in for the Google Mobile Ads SDK's AdLoader, for native ads (see MobileAds). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final Builder m_kBuilder;

    private AdLoader(Builder builder) {
        m_kBuilder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_kBuilder.m_kUnitId.isEmpty()) {
                m_kBuilder.m_kAdListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                m_kBuilder.m_kNativeListener.onNativeAdLoaded(new NativeAd("Ad " + m_kBuilder.m_kUnitId));
            }
        });
    }

    public static final class Builder {
        private final String m_kUnitId;
        private NativeAd.OnNativeAdLoadedListener m_kNativeListener;
        private AdListener m_kAdListener = new AdListener() {
        };

        public Builder(Context context, String unitId) {
            m_kUnitId = unitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            m_kNativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            m_kAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
