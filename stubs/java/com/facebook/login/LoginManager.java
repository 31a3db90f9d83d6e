/* Stand-in for Facebook's LoginManager, a sign-in service not rebuilt here: logins succeed. */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public final class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	private FacebookCallback<AccessToken> m_kCallback = null;

	public static LoginManager getInstance() { return INSTANCE; }
	public void registerCallback(FacebookCallback<AccessToken> callback) { m_kCallback = callback; }
	public void logOut() { AccessToken.setCurrentAccessToken(null); }

	/**
	 * No login screen: succeeds at once, calling the callback synchronously.
	 */
	public void logInWithReadPermissions(android.app.Activity activity, java.util.Collection<String> permissions) {
		AccessToken.setCurrentAccessToken(new AccessToken());
		m_kCallback.onSuccess(AccessToken.getCurrentAccessToken());
	}
}
