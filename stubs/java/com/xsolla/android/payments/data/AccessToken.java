/* Stand-in for the Xsolla Payments SDK's AccessToken: a payment token from the game's server. */
package com.xsolla.android.payments.data;

public final class AccessToken {
    private final String m_kToken;

    public AccessToken(String token) { m_kToken = token; }
    public String getToken() { return m_kToken; }
}
