/* Stand-in for Play Games Services' GamesSignInClient. */
package com.google.android.gms.games;

public final class GamesSignInClient {
	public com.google.android.gms.tasks.Task<Boolean> signIn() { return new com.google.android.gms.tasks.Task<>(true, null); }
}
