/* Stand-in for the Facebook SDK's AccessToken: the signed-in user's, if any. */
package com.facebook;

public final class AccessToken {
    private static AccessToken s_kCurrent = null;
    private final String m_kUserId;

    public AccessToken(String userId) { m_kUserId = userId; }
    public static synchronized AccessToken getCurrentAccessToken() { return s_kCurrent; }
    public static synchronized void setCurrentAccessToken(AccessToken token) { s_kCurrent = token; }
    public String getUserId() { return m_kUserId; }
    public boolean isExpired() { return false; }
}
