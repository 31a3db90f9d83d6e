package com.xl.sdk.ibridge;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.Task;

/**
 * Google Play Games sign-in for XLSDK. Init starts the SDK and learns whether the player is
 * already signed in; SignIn does nothing before Init.
 */
public class PlayGamesServicesMgr {
    private static final String TAG = "PlayGamesServicesMgr";
    private static PlayGamesServicesMgr m_Inst = null;
    private final Activity m_kActivity;
    private boolean m_bInit = false;
    private boolean m_bSignedIn = false;

    private PlayGamesServicesMgr(Activity activity) {
        m_kActivity = activity;
    }

    public static PlayGamesServicesMgr getInstance(Activity activity) {
        if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new PlayGamesServicesMgr(activity);
        return m_Inst;
    }

    public void Init() {
        PlayGamesSdk.initialize(m_kActivity);
        m_bInit = true;
        PlayGames.getGamesSignInClient(m_kActivity).isAuthenticated().addOnCompleteListener(this::onResult);
    }

    public void SignIn() {
        if (!m_bInit) {
            Log.i(TAG, "SignIn: Play Games Services not started");
            return;
        }
        PlayGames.getGamesSignInClient(m_kActivity).signIn().addOnCompleteListener(this::onResult);
    }

    public boolean IsSignedIn() {
        return m_bSignedIn;
    }

    private void onResult(Task<AuthenticationResult> task) {
        m_bSignedIn = task.isSuccessful() && task.getResult().isAuthenticated();
        Log.i(TAG, "signed in: " + m_bSignedIn);
    }
}
