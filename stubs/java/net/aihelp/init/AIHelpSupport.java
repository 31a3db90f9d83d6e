/* Stand-in for the AIHelp SDK, out of reach here: calls are logged (tag "AIHelpSupport"). */
package net.aihelp.init;

import android.util.Log;

public final class AIHelpSupport {
	private static String s_kUser = "";

	/**
	 * Does nothing here, ignoring domain and appId, which AIHelp uses to set up its SDK.
	 */
	public static void initialize(android.content.Context context, String domain, String appId) { }
	public static void updateUserInfo(String userId, String userName, String serverId, String customData) { s_kUser = userId + " " + userName + " " + serverId + " " + customData; }
	public static void show(String entranceId) { Log.i("AIHelpSupport", "show " + entranceId + " " + s_kUser); }
	public static void setNetworkCheckHostAddress(String address) { Log.i("AIHelpSupport", "host " + address); }
	public static void setUploadLogPath(String path) { Log.i("AIHelpSupport", "logPath " + path); }
}
