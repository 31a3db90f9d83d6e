/* Stand-in for Firebase Cloud Messaging's token: made when first asked for, dropped by deleteToken. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	private String m_kToken = null;

	public static FirebaseMessaging getInstance() { return INSTANCE; }

	public Task<String> getToken() {
		if (m_kToken == null) m_kToken = java.util.UUID.randomUUID().toString();
		return new Task<>(m_kToken, null);
	}

	public void deleteToken() { m_kToken = null; }
}
