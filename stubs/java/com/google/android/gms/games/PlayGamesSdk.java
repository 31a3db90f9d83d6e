/*
 * Stand-in for the Google Play Games Services SDK (v2). Sign-in is not rebuilt: this device's
 * player is signed out until a sign-in, which always succeeds, for the rest of the run.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
