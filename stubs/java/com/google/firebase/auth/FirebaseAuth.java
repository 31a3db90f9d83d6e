/* Stand-in for Firebase Authentication: accounts in memory, found again by their linked credentials. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {
	private static final FirebaseAuth INSTANCE = new FirebaseAuth();
	final Map<String, FirebaseUser> m_kLinked = new HashMap<>();
	/**
	 * Kept in memory only, while Firebase keeps the signed-in user across restarts.
	 */
	private FirebaseUser m_kCurrent = null;

	public static FirebaseAuth getInstance() { return INSTANCE; }
	public FirebaseUser getCurrentUser() { return m_kCurrent; }
	public void signOut() { m_kCurrent = null; }
	public Task<Void> signInAnonymously() { m_kCurrent = new FirebaseUser(); return new Task<>(null, null); }

	public Task<Void> signInWithCredential(AuthCredential credential) {
		m_kCurrent = m_kLinked.getOrDefault(credential.m_kToken, new FirebaseUser());
		return m_kCurrent.linkWithCredential(credential);
	}
}
