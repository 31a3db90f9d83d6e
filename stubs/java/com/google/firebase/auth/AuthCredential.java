/* Stand-in for Firebase Auth's AuthCredential. */
package com.google.firebase.auth;

public class AuthCredential {
	final String m_kToken;

	AuthCredential(String token) { m_kToken = token; }
}
