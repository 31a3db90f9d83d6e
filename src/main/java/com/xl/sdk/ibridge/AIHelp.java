package com.xl.sdk.ibridge;

import android.app.Activity;

import com.xl.sdk.XlUtil;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

/**
 * The AIHelp help center for XLSDK. Init reads the game's aihelp_domain, aihelp_appid and
 * aihelp_entrance settings. The player's ids go to AIHelp before the help center opens, whenever
 * they changed since (a game start, a login).
 */
public class AIHelp {
    private static AIHelp m_Inst = null;
    private static Activity m_kActivity = null;
    private static String m_kAid = "";
    private static String m_kSid = "";
    private static String m_kCharName = "";
    private static boolean m_bConfigUpdate = true;

    public static AIHelp getInstance(Activity activity) {
        m_kActivity = activity;
        if (m_Inst == null) m_Inst = new AIHelp();
        return m_Inst;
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

    public static void setConfigUpdate(boolean update) {
        m_bConfigUpdate = update;
    }

    public static void show(Activity activity) {
        if (m_bConfigUpdate) {
            JXLSDKInterface sdk = JXLSDKMgr.GetSDK();
            JSONObject custom = new JSONObject();
            try {
                custom.put("appid", sdk.GetAppid());
                custom.put("cid", sdk.GetCharid());
                custom.put("channel", sdk.GetChannel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                    .setUserId(m_kAid.isEmpty() ? sdk.GetUserID() : m_kAid)
                    .setUserName(m_kCharName)
                    .setServerId(m_kSid)
                    .setCustomData(custom.toString())
                    .build());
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
