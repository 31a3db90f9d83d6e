/* Stand-in for Facebook's AccessToken: the signed-in user's, if any. */
package com.facebook;

public final class AccessToken {
	private static AccessToken s_kCurrent = null;

	public static AccessToken getCurrentAccessToken() { return s_kCurrent; }
	public static void setCurrentAccessToken(AccessToken token) { s_kCurrent = token; }
}
