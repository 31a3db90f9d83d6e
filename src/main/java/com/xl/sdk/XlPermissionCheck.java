/*
 * Asks only for the permissions not yet granted and reports one combined result per request.
 * getInstance keeps one object per activity; when the activity changes it makes a new one with no
 * listener, so setOnEventListener must be called again. When nothing is missing, the result is
 * reported at once, inside the request call. Otherwise the game must pass its
 * onRequestPermissionsResult here.
 */
package com.xl.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Results go to the listener as 1000 (startup) or 1001 (a game's request)
 * with the message "<what>:<1 granted | 0 denied>", e.g. "startup:1" or "android.permission.CAMERA:0".
 */
public class XlPermissionCheck {
    private static final int REQUEST_STARTUP = 1000;
    private static final int REQUEST_PERMISSION = 1001;

    public interface OnEventListener {
        void onEventCall(int eventcode, String... param);
    }

    private static XlPermissionCheck m_Inst = null;
    private final Activity m_kActivity;
    private OnEventListener m_kListener = null;
    private String m_kRequestNames = "";

    private XlPermissionCheck(Activity activity) {
        m_kActivity = activity;
    }

    public static synchronized XlPermissionCheck getInstance(Activity activity) {
        if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new XlPermissionCheck(activity);
        return m_Inst;
    }

    public void setOnEventListener(OnEventListener listener) {
        m_kListener = listener;
    }

    /** Notifications for local push (Android 13+). */
    public void StartupPermission() {
        // Below API 33 the list is empty, so "startup:1" is reported immediately.
        request(Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.POST_NOTIFICATIONS"} : new String[0], REQUEST_STARTUP);
    }

    /** names: permission names separated by ",". */
    public void RequestPermission(String names) {
        m_kRequestNames = names;
        // Names are split on "," without trimming, so there must be no spaces around the commas.
        request(names.split(","), REQUEST_PERMISSION);
    }

    private void request(String[] names, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (m_kActivity.checkCallingOrSelfPermission(name) != PackageManager.PERMISSION_GRANTED) missing.add(name);
        }
        if (missing.isEmpty()) report(requestCode, true);
        else m_kActivity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STARTUP && requestCode != REQUEST_PERMISSION) return;
        // Granted only when there is at least one result and every result is granted; an empty
        // result array, as from a cancelled dialog, reports 0.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        report(requestCode, granted);
    }

    private void report(int eventcode, boolean granted) {
        // For 1001 the message repeats the whole names string, e.g. "A,B:1", including names that
        // were already granted.
        String what = eventcode == REQUEST_STARTUP ? "startup" : m_kRequestNames;
        m_kListener.onEventCall(eventcode, what + ":" + (granted ? "1" : "0"));
    }
}
