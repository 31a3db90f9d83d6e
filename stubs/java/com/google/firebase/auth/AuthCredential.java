/* Stand-in for Firebase Auth's AuthCredential: a provider and the token it vouches for. */
package com.google.firebase.auth;

public class AuthCredential {
    final String m_kKey;

    AuthCredential(String key) { m_kKey = key; }
}
