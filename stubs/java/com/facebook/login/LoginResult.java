/* Stand-in for the Facebook SDK's LoginResult. */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken m_kToken;

    LoginResult(AccessToken token) { m_kToken = token; }
    public AccessToken getAccessToken() { return m_kToken; }
}
