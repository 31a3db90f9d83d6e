/* Stand-in for the Play Games Services SDK's AuthenticationResult. */
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean m_bAuthenticated;

    AuthenticationResult(boolean authenticated) { m_bAuthenticated = authenticated; }
    public boolean isAuthenticated() { return m_bAuthenticated; }
}
