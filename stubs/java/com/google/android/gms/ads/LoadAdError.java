/* Stand-in for the Google Mobile Ads SDK's LoadAdError. */
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int m_nCode;
    private final String m_kMessage;

    public LoadAdError(int code, String message) {
        m_nCode = code;
        m_kMessage = message;
    }

    public int getCode() {
        return m_nCode;
    }

    public String getMessage() {
        return m_kMessage;
    }
}
