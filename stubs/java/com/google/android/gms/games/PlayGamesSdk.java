/* Stand-in for Play Games Services v2, a sign-in service not rebuilt here: sign-ins succeed. */
package com.google.android.gms.games;

public final class PlayGamesSdk {
	public static void initialize(android.content.Context context) { }
}
