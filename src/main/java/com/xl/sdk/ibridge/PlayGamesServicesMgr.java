/*
 * Keeps one sign-in manager per activity and records the outcome of the last sign-in attempt for
 * IsSignedIn.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

/** Play Games sign-in; SignIn does nothing unless Init ran. */
public class PlayGamesServicesMgr {
	private static PlayGamesServicesMgr m_Inst = null;
	private final Activity m_kActivity;
	private boolean m_bInit = false;
	private boolean m_bSignedIn = false;

	private PlayGamesServicesMgr(Activity activity) {
		m_kActivity = activity;
	}

	public static PlayGamesServicesMgr getInstance(Activity activity) {
		// A different activity gets a fresh object, so m_bInit and m_bSignedIn reset and Init must
		// run again for it.
		if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new PlayGamesServicesMgr(activity);
		return m_Inst;
	}

	public void Init() {
		PlayGamesSdk.initialize(m_kActivity);
		m_bInit = true;
	}

	public void SignIn() {
		// Sign-in is asynchronous: m_bSignedIn changes only when the task completes, so IsSignedIn
		// returns the earlier value until then.
		if (m_bInit) PlayGames.getGamesSignInClient(m_kActivity).signIn()
				.addOnCompleteListener(t -> m_bSignedIn = t.isSuccessful() && t.getResult());
	}

	public boolean IsSignedIn() {
		return m_bSignedIn;
	}
}
