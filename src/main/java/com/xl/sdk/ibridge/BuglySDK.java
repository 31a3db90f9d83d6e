package com.xl.sdk.ibridge;

import android.app.Activity;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Crash reporting through Bugly: started by both bridges, given the game-start context and the
 * game's custom log entries, and able to make test crashes.
 */
public class BuglySDK {
    static final String TAG = "BuglySDK";

    public static final int TEST_JAVA_CRASH     = 1;
    public static final int TEST_NATIVE_CRASH   = 2;
    public static final int TEST_ANR_CRASH      = 3;

    private static Activity m_kActivity = null;

    public static void Init(Activity activity) {
        m_kActivity = activity;
        CrashReport.initCrashReport(activity.getApplicationContext());
        Log.i(TAG, "Init");
    }

    // The account, world and character of the running game go with every report.
    public static void SetGameStart(String aid, String sid, String cid) {
        CrashReport.setUserId(aid);
        CrashReport.putUserData(m_kActivity, "sid", sid);
        CrashReport.putUserData(m_kActivity, "cid", cid);
        Log.i(TAG, "SetGameStart aid: " + aid + " sid: " + sid + " cid: " + cid);
    }

    public static void SetLog(String key, String value) {
        CrashReport.putUserData(m_kActivity, key, value);
    }

    public static void TestCrash(int type) {
        Log.i(TAG, "TestCrash " + type);
        switch (type) {
            case TEST_JAVA_CRASH:
                CrashReport.testJavaCrash();
                break;
            case TEST_NATIVE_CRASH:
                CrashReport.testNativeCrash();
                break;
            case TEST_ANR_CRASH:
                CrashReport.testANRCrash();
                break;
        }
    }
}
