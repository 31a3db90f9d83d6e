/* Stand-in for Firebase Auth's FirebaseUser. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public final class FirebaseUser {
	private final String m_kUid = java.util.UUID.randomUUID().toString();
	private boolean m_bAnonymous = true;

	public String getUid() { return m_kUid; }
	public boolean isAnonymous() { return m_bAnonymous; }

	/**
	 * Always succeeds here, while Firebase fails for a credential already linked to another user.
	 */
	public Task<Void> linkWithCredential(AuthCredential credential) {
		FirebaseAuth.getInstance().m_kLinked.put(credential.m_kToken, this);
		m_bAnonymous = false;
		return new Task<>(null, null);
	}
}
