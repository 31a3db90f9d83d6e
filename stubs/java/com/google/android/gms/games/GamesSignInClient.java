/* Stand-in for the Play Games Services SDK's GamesSignInClient: signed out until signIn. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class GamesSignInClient {
    private boolean m_bSignedIn = false;

    public synchronized Task<AuthenticationResult> isAuthenticated() {
        return new Task<AuthenticationResult>().setResult(new AuthenticationResult(m_bSignedIn));
    }

    public synchronized Task<AuthenticationResult> signIn() {
        m_bSignedIn = true;
        return isAuthenticated();
    }
}
