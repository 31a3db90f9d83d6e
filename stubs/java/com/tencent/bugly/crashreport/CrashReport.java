/*
 * Stand-in for the crash-report vendor's SDK (Bugly's CrashReport), served only as an AAR: it
 * keeps the user id and custom data a report would carry. The test crashes throw on the calling
 * thread (a native crash can't be made here); the ANR test blocks it past the ANR limit.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReport {
    private static final Map<String, String> userData = new LinkedHashMap<>();

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context) {
        userData.clear();
    }

    public static synchronized void setUserId(String id) {
        userData.put("userId", id);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    /** The user id and custom data the next report carries. */
    public static synchronized Map<String, String> userData() {
        return new LinkedHashMap<>(userData);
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
