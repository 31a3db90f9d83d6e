/* Stand-in for Google Sign-In, a sign-in service not rebuilt here: the device's one account is signed in. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignIn {
	public static GoogleSignInAccount getLastSignedInAccount(android.content.Context context) { return new GoogleSignInAccount(); }
}
