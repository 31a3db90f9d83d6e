/*
 * Stand-in for the AIHelp support SDK. Its help center is AIHelp's service, out of reach here:
 * each call, and the player the help center opens for, is logged (tag "AIHelpSupport").
 */
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

import net.aihelp.config.UserConfig;

public final class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static UserConfig s_kUser = null;

    public static void initialize(Context context, String domain, String appId) { Log.i(TAG, "initialize " + domain + " " + appId); }
    public static void updateUserInfo(UserConfig config) { s_kUser = config; }
    public static void show(String entranceId) { Log.i(TAG, "show entrance=" + entranceId + " " + s_kUser); }
    public static void setNetworkCheckHostAddress(String address) { Log.i(TAG, "setNetworkCheckHostAddress " + address); }
    public static void setUploadLogPath(String path) { Log.i(TAG, "setUploadLogPath " + path); }
}
