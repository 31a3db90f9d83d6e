/* Stand-in for Facebook Audience Network's AdError. */
package com.facebook.ads;

public final class AdError {
    private final String m_kMessage;

    AdError(String message) {
        m_kMessage = message;
    }

    public String getErrorMessage() {
        return m_kMessage;
    }
}
