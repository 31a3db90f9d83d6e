/* Stand-in for Google Sign-In's GoogleSignInAccount. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String m_kIdToken;

    GoogleSignInAccount(String idToken) { m_kIdToken = idToken; }
    public String getIdToken() { return m_kIdToken; }
}
