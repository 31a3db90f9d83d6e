/* Stand-in for the Play Games Services SDK's PlayGames. */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private static final GamesSignInClient CLIENT = new GamesSignInClient();

    public static GamesSignInClient getGamesSignInClient(Activity activity) { return CLIENT; }
}
