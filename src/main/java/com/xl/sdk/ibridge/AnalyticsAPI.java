/*
 * Reports ZCore login and logout to the event log, each with the current game account id and user
 * id as JSON. One shared instance keeps the ids between the two calls, and nothing is sent before
 * Init gives it an activity.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.util.Log;

import com.xl.sdk.XlHttpLog;

import org.json.JSONObject;

/**
 * ZCore's account analytics: the game account and coresdk user that log in and out, reported
 * through the event log.
 */
public class AnalyticsAPI {
    static final String TAG = "AnalyticsAPI";

    private Activity m_kActivity = null;
    private String m_kGameAccountID = "";
    private String m_kUserID = "";

    private static class Holder {
        static final AnalyticsAPI INSTANCE = new AnalyticsAPI();
    }

    public static AnalyticsAPI getInstance() {
        return Holder.INSTANCE;
    }

    private AnalyticsAPI() {
    }

    public void Init(Activity activity) {
        m_kActivity = activity;
        m_kGameAccountID = "";
        m_kUserID = "";
    }

    public void login(String gameAccountID, String userID) {
        m_kGameAccountID = gameAccountID;
        m_kUserID = userID;
        // The ids are set first, so the login event carries the new ones.
        onEvent("zcore_login");
    }

    public void logout() {
        // The event goes out before the ids are cleared, so it names the account that is leaving.
        onEvent("zcore_logout");
        m_kGameAccountID = "";
        m_kUserID = "";
    }

    private void onEvent(String eventName) {
        if (m_kActivity == null) {
            return;
        }
        JSONObject kJson = new JSONObject();
        try {
            kJson.put("aid", m_kGameAccountID);
            kJson.put("user_id", m_kUserID);
        } catch (Exception e) {
            // A failed put is only logged, and the event is still sent.
            Log.w(TAG, eventName + ": " + e.getLocalizedMessage());
        }
        Log.i(TAG, eventName + ": " + kJson);
        XlHttpLog.OnEventLog(eventName, kJson);
    }
}
