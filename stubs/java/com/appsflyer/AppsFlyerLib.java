/*
 * Stand-in for the AppsFlyer SDK. Attribution servers can't be reached here: each in-app event is
 * written to the log (tag "AppsFlyerLib") as it would be sent, once the tracker has started.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String m_kDevKey = null;
    private boolean m_bStarted = false;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The conversion listener is not used here. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        m_kDevKey = devKey;
        return this;
    }

    public void start(Context context) {
        m_bStarted = m_kDevKey != null;
        Log.i(TAG, "start devKey=" + m_kDevKey);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!m_bStarted) return;
        Log.i(TAG, "logEvent " + eventName + " " + new TreeMap<>(eventValues));
    }
}
