/*
 * Stand-in for Google Sign-In (play-services-auth). Sign-in is not rebuilt: this device has one
 * Google account signed in, the same for the whole run.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import java.util.UUID;

public final class GoogleSignIn {
    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount(UUID.randomUUID().toString());

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return ACCOUNT;
    }
}
