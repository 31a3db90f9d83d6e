/* Stand-in for the Google Mobile Ads SDK's AdSize. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    final int m_nHeight;

    public AdSize(int height) { m_nHeight = height; }
}
