/*
 * Stand-in for Firebase Performance Monitoring's Trace. The service can't be reached here: a
 * stopped trace is written to the log (tag "FirebasePerformance") with its duration, attributes
 * and metrics, as it would be sent.
 */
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

    public Trace(String name) {
        m_kName = name;
    }

    public void putAttribute(String attribute, String value) {
        m_kAttributes.put(attribute, value);
    }

    public void incrementMetric(String metricName, long incrementBy) {
        m_kMetrics.merge(metricName, incrementBy, Long::sum);
    }

    public void start() {
        m_nStart = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.i("FirebasePerformance", "trace " + m_kName + " " + (SystemClock.elapsedRealtime() - m_nStart)
                + "ms attributes=" + m_kAttributes + " metrics=" + m_kMetrics);
    }
}
