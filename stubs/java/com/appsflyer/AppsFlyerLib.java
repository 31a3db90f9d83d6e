/* Stand-in for the AppsFlyer SDK: once started, each event is logged (tag "AppsFlyerLib"). */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String m_kDevKey = null;

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    /** The conversion listener is not used here. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        m_kDevKey = devKey;
        return this;
    }

    public void start(Context context) { Log.i("AppsFlyerLib", "start devKey=" + m_kDevKey); }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        if (m_kDevKey != null) Log.i("AppsFlyerLib", "logEvent " + name + " " + new TreeMap<>(values));
    }
}
