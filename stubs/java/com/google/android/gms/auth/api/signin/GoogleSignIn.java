/* Stand-in for Google Sign-In, which is not rebuilt: one Google account is signed in for the run. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import java.util.UUID;

public final class GoogleSignIn {
    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount(UUID.randomUUID().toString());

    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return ACCOUNT; }
}
