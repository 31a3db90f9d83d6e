/* Stand-in for the Google Mobile Ads SDK's LoadAdError. */
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String m_kMessage;

    public LoadAdError(String message) { m_kMessage = message; }
    public String getMessage() { return m_kMessage; }
}
