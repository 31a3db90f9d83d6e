package com.xl.sdk;

import android.app.Activity;
import android.util.Log;

import com.xl.sdk.ibridge.JXLSDKInterface;
import com.xl.sdk.ibridge.JXLSDKMgr;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The XL event log: each event is posted as JSON to the log URL given to Init, with its code, its
 * data and the ids the active bridge gives. SetEnable(0) stops sending, until SetEnable(1).
 */
public class XlHttpLog {
    private static final String TAG = "XlHttpLog";
    private static String m_kVersion = "";
    private static String m_kLogURL = "";
    private static boolean m_bEnable = true;
    private static ExecutorService m_kExecutor = null;

    public static synchronized void Init(Activity activity, String version, String url) {
        m_kVersion = version;
        m_kLogURL = url;
        if (m_kExecutor == null) {
            m_kExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void SetEnable(int enable) {
        Log.i(TAG, "SetEnable: " + enable);
        m_bEnable = enable != 0;
    }

    public static synchronized void Shutdown() {
        if (m_kExecutor != null) {
            m_kExecutor.shutdown();
            m_kExecutor = null;
        }
    }

    public static void OnEventLog(int event, JSONObject data) {
        OnEventLog(String.valueOf(event), data);
    }

    public static synchronized void OnEventLog(String event, JSONObject data) {
        if (!m_bEnable || m_kExecutor == null || m_kLogURL.isEmpty()) {
            Log.i(TAG, "event not sent: " + event);
            return;
        }
        final JSONObject log = new JSONObject();
        try {
            log.put("event", event);
            log.put("data", data == null ? new JSONObject() : data);
            log.put("sdkver", m_kVersion);
            log.put("time", XlUtil.getTimeStampLong());
            JXLSDKInterface sdk = JXLSDKMgr.GetSDK();
            if (sdk != null) {
                log.put("appid", sdk.GetAppid());
                log.put("userid", sdk.GetUserID());
                log.put("charid", sdk.GetCharid());
                log.put("worldid", sdk.GetWorldid());
                log.put("channel", sdk.GetChannel());
                log.put("deviceid", sdk.getDeviceID());
                log.put("sessionid", sdk.GetSessionID());
            }
        } catch (Exception e) {
            Log.e(TAG, "OnEventLog exception: " + e.getLocalizedMessage());
        }
        final String url = m_kLogURL;
        m_kExecutor.execute(() -> XlWebDataAsynTask.http(url, log.toString(), "application/json; charset=utf-8"));
    }

    /* ---------------Account events--------------- */
    public static void XlEvent_AccountMakeTry(String type) {
        OnEventLog("account_make_try", put("type", type));
    }

    public static void XlEvent_AccountMakeOk(String type) {
        OnEventLog("account_make_ok", put("type", type));
    }

    public static void XlEvent_AccountFirstMake(String uid) {
        OnEventLog("account_first_make", put("uid", uid));
    }

    public static void XlEvent_LoginSuccessToGame() {
        OnEventLog("login_success_to_game", null);
    }

    private static JSONObject put(String key, String value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, value);
        } catch (Exception e) {
            Log.e(TAG, "put exception: " + e.getLocalizedMessage());
        }
        return obj;
    }
}
