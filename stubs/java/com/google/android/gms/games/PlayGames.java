/* Stand-in for Play Games Services' PlayGames. */
package com.google.android.gms.games;

public final class PlayGames {
	private static final GamesSignInClient CLIENT = new GamesSignInClient();

	public static GamesSignInClient getGamesSignInClient(android.app.Activity activity) { return CLIENT; }
}
