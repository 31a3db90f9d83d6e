/*
 * Stand-in for the crash-report vendor's SDK (Bugly's CrashReport), served only as an AAR. It
 * keeps the user id and the custom data a report carries; once started, an uncaught exception is
 * recorded as a report with them before the crash goes on. The test crashes throw on the calling
 * thread (a native crash can't be made here), and the ANR test blocks it past the ANR limit.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static boolean started = false;
    private static String userId = "";
    private static final Map<String, String> userData = new LinkedHashMap<>();
    private static String lastReport = null;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context) {
        if (started) return;
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            report(e);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    /** The custom data the next report carries. */
    public static synchronized Map<String, String> userData() {
        return new LinkedHashMap<>(userData);
    }

    /** The last report written, or null. */
    public static synchronized String lastReport() {
        return lastReport;
    }

    static synchronized void report(Throwable e) {
        lastReport = "user: " + userId + " data: " + userData + " crash: " + e;
        Log.e(TAG, lastReport);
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
        report(new IllegalStateException("ANR: thread blocked for 6 s"));
    }
}
