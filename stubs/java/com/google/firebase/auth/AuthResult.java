/* Stand-in for Firebase Auth's AuthResult. */
package com.google.firebase.auth;

public final class AuthResult {
    private final FirebaseUser m_kUser;

    AuthResult(FirebaseUser user) {
        m_kUser = user;
    }

    public FirebaseUser getUser() {
        return m_kUser;
    }
}
