package com.xl.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the player for runtime permissions. Results go to the listener as event 1000 (the startup
 * permissions) or 1001 (a game's request), each with the message "<what>:<1 granted | 0 denied>":
 * "startup:1", or the names the game asked for, e.g. "android.permission.CAMERA:0".
 */
public class XlPermissionCheck {
    private static final String TAG = "XlPermissionCheck";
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
        if (m_Inst == null || m_Inst.m_kActivity != activity) {
            m_Inst = new XlPermissionCheck(activity);
        }
        return m_Inst;
    }

    public void setOnEventListener(OnEventListener listener) {
        m_kListener = listener;
    }

    /** The permissions a game needs from the start: notifications for local push (Android 13+). */
    public void StartupPermission() {
        List<String> names = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) names.add("android.permission.POST_NOTIFICATIONS");
        request(names, REQUEST_STARTUP, "startup");
    }

    /** names: permission names separated by ",". */
    public void RequestPermission(String names) {
        m_kRequestNames = names;
        request(Arrays.asList(names.split(",")), REQUEST_PERMISSION, names);
    }

    private void request(List<String> names, int requestCode, String what) {
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (m_kActivity.checkCallingOrSelfPermission(name) != PackageManager.PERMISSION_GRANTED) missing.add(name);
        }
        if (missing.isEmpty()) {
            report(requestCode, what, true);
            return;
        }
        Log.i(TAG, "requestPermissions: " + missing);
        m_kActivity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STARTUP && requestCode != REQUEST_PERMISSION) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        report(requestCode, requestCode == REQUEST_STARTUP ? "startup" : m_kRequestNames, granted);
    }

    private void report(int eventcode, String what, boolean granted) {
        Log.i(TAG, "permission " + eventcode + " " + what + " granted: " + granted);
        if (m_kListener != null) m_kListener.onEventCall(eventcode, what + ":" + (granted ? "1" : "0"));
    }
}
