/*
 * Stand-in for the crash-report vendor's SDK (Bugly's CrashReport), served only as an AAR: it
 * logs the user id and custom data a report would carry (tag "CrashReport"). The test crashes
 * throw on the calling thread (a native crash can't be made here); the ANR test blocks it past
 * the ANR limit.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void initCrashReport(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setUserId(String id) {
        Log.i(TAG, "userId=" + id);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "userData " + key + "=" + value);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("test Java crash");
    }

    public static void testNativeCrash() {
        throw new Error("test native crash");
    }

    public static void testANRCrash() {
        try {
            Thread.sleep(6000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
