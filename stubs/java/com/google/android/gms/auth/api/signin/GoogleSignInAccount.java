/* Stand-in for Google Sign-In's GoogleSignInAccount. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
	public String getIdToken() { return "device-account"; }
}
