/* Stand-in for Firebase Performance's Trace: a stopped trace is logged (tag "FirebasePerformance"). */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Trace {
    private final String m_kName;
    private final Map<String, String> m_kAttributes = new TreeMap<>();
    private final Map<String, Long> m_kMetrics = new TreeMap<>();
    private long m_nStart = 0;

    public Trace(String name) { m_kName = name; }
    public void putAttribute(String attribute, String value) { m_kAttributes.put(attribute, value); }
    public void incrementMetric(String metric, long by) { m_kMetrics.merge(metric, by, Long::sum); }
    public void start() { m_nStart = SystemClock.elapsedRealtime(); }

    public void stop() {
        Log.i("FirebasePerformance", "trace " + m_kName + " " + (SystemClock.elapsedRealtime() - m_nStart)
                + "ms attributes=" + m_kAttributes + " metrics=" + m_kMetrics);
    }
}
