package com.xl.sdk.ibridge;

import android.app.Activity;

import com.xl.sdk.XlUtil;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

/** The AIHelp help center; the player's ids go along whenever they changed (a game start, a login). */
public class AIHelp {
	private static Activity m_kActivity = null;
	private static String m_kAid = "";
	private static String m_kSid = "";
	private static String m_kCharName = "";
	private static boolean m_bConfigUpdate = true;

	public static AIHelp getInstance(Activity activity) {
		m_kActivity = activity;
		return new AIHelp();
	}

	public void Init() {
		AIHelpSupport.initialize(m_kActivity, XlUtil.GetStringResourceByName(m_kActivity, "aihelp_domain"),
				XlUtil.GetStringResourceByName(m_kActivity, "aihelp_appid"));
	}

	public static void updateUserInfo(String aid, String sid, String cname) {
		m_kAid = aid;
		m_kSid = sid;
		m_kCharName = cname;
		m_bConfigUpdate = true;
	}

	/** Set on a login or logout: the ids of the last game start are gone with the account. */
	public static void setConfigUpdate(boolean update) {
		if (update) updateUserInfo("", "", "");
		m_bConfigUpdate = update;
	}

	public static void show(Activity activity) {
		if (m_bConfigUpdate) {
			JXLSDKInterface sdk = JXLSDKMgr.GetSDK();
			AIHelpSupport.updateUserInfo(m_kAid.isEmpty() ? sdk.GetUserID() : m_kAid, m_kCharName, m_kSid,
					new JSONObject(Firebase.toMap("appid", sdk.GetAppid(), "cid", sdk.GetCharid(), "channel", sdk.GetChannel())).toString());
			m_bConfigUpdate = false;
		}
		AIHelpSupport.show(XlUtil.GetStringResourceByName(activity, "aihelp_entrance"));
	}

	public static void setNetworkCheckHostAddress(String domain) {
		AIHelpSupport.setNetworkCheckHostAddress(domain);
	}

	public static void setUploadLogPath(String path) {
		AIHelpSupport.setUploadLogPath(path);
	}
}
