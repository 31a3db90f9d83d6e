/*
 * Static, synchronized logger. Init stores the SDK version and log URL and starts one background
 * executor. OnEventLog builds the record on the caller's thread and queues the HTTP post. Shutdown
 * stops the executor, after which events are dropped until Init runs again, while SetEnable(0)
 * drops events without stopping it. The named XlEvent methods wrap a single value as the data
 * object.
 */
package com.xl.sdk;

import android.app.Activity;
import android.util.Log;

import com.xl.sdk.ibridge.JXLSDKInterface;
import com.xl.sdk.ibridge.JXLSDKMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The XL event log: each event is posted as JSON to the log URL with the active bridge's ids. */
public class XlHttpLog {
    private static final String TAG = "XlHttpLog";
    private static String m_kVersion = "";
    private static String m_kLogURL = "";
    private static boolean m_bEnable = true;
    private static ExecutorService m_kExecutor = null;

    public static synchronized void Init(Activity activity, String version, String url) {
        m_kVersion = version;
        m_kLogURL = url;
        if (m_kExecutor == null) m_kExecutor = Executors.newSingleThreadExecutor();
    }

    public static synchronized void SetEnable(int enable) {
        m_bEnable = enable != 0;
    }

    public static synchronized void Shutdown() {
        if (m_kExecutor != null) m_kExecutor.shutdown();
        m_kExecutor = null;
    }

    public static void OnEventLog(int event, JSONObject data) {
        OnEventLog(String.valueOf(event), data);
    }

    public static synchronized void OnEventLog(String event, JSONObject data) {
        if (!m_bEnable || m_kExecutor == null) return;
        JXLSDKInterface sdk = JXLSDKMgr.GetSDK();
        JSONObject log = new JSONObject();
        try {
            // The ids are read when the event is logged, not when it is sent; if a put throws, the
            // fields already put are still sent.
            log.put("event", event).put("data", data == null ? new JSONObject() : data).put("sdkver", m_kVersion)
                    .put("time", XlUtil.getTimeStampLong()).put("appid", sdk.GetAppid()).put("userid", sdk.GetUserID())
                    .put("charid", sdk.GetCharid()).put("worldid", sdk.GetWorldid()).put("channel", sdk.GetChannel())
                    .put("deviceid", sdk.getDeviceID()).put("sessionid", sdk.GetSessionID());
        } catch (JSONException e) {
            Log.e(TAG, "OnEventLog: " + e.getLocalizedMessage());
        }
        // Copied so the queued post uses the URL set when the event was logged, even if Init
        // changes it later.
        String url = m_kLogURL;
        // A single-thread executor sends the posts one at a time, in the order they were logged.
        m_kExecutor.execute(() -> XlWebDataAsynTask.http(url, log.toString(), "application/json; charset=utf-8"));
    }

    public static void XlEvent_AccountMakeTry(String type) {
        OnEventLog("account_make_try", new JSONObject(Collections.singletonMap("type", type)));
    }

    public static void XlEvent_AccountMakeOk(String type) {
        OnEventLog("account_make_ok", new JSONObject(Collections.singletonMap("type", type)));
    }

    public static void XlEvent_AccountFirstMake(String uid) {
        OnEventLog("account_first_make", new JSONObject(Collections.singletonMap("uid", uid)));
    }

    public static void XlEvent_LoginSuccessToGame() {
        OnEventLog("login_success_to_game", null);
    }
}
