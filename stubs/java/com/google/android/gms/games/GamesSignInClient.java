/* Stand-in for the Play Games Services SDK's GamesSignInClient (see PlayGamesSdk). */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class GamesSignInClient {
    private boolean m_bSignedIn = false;

    GamesSignInClient() {
    }

    public synchronized Task<AuthenticationResult> isAuthenticated() {
        Task<AuthenticationResult> task = new Task<>();
        task.setResult(new AuthenticationResult(m_bSignedIn));
        return task;
    }

    public synchronized Task<AuthenticationResult> signIn() {
        m_bSignedIn = true;
        return isAuthenticated();
    }
}
