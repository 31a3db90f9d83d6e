package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Shares to LINE for XLSDK. Mode 0 shares the text, 1 the link (the text is the link), both
 * through LINE's share page; 2 the image with the text through the LINE app (the share page with
 * the text when the app is missing).
 */
public class LineSDK {
    private static final String TAG = "LineSDK";
    private static LineSDK m_Inst = null;
    private final Activity m_kActivity;

    private LineSDK(Activity activity) {
        m_kActivity = activity;
    }

    public static LineSDK getInstance(Activity activity) {
        if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new LineSDK(activity);
        return m_Inst;
    }

    public void Share(int mode, String msg, String path) {
        Intent intent = mode == 2 ? TwitterSDK.imageIntent(m_kActivity, "jp.naver.line.android", msg, path) : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/share?text=" + Uri.encode(msg)));
        }
        try {
            m_kActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Share failed: " + e.getMessage());
        }
    }
}
