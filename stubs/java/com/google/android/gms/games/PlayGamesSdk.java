/* Stand-in for the Play Games Services SDK (v2); sign-in is not rebuilt: it always succeeds. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) { }
}
