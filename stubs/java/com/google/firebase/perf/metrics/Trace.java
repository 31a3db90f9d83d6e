/* Stand-in for Firebase Performance's Trace: stopped traces are logged (tag "FirebasePerformance"). */
package com.google.firebase.perf.metrics;

import java.util.Map;
import java.util.TreeMap;

public final class Trace {
	private final String m_kName;
	private final Map<String, String> m_kAttributes = new TreeMap<>();
	private final Map<String, Long> m_kMetrics = new TreeMap<>();

	public Trace(String name) { m_kName = name; }
	/**
	 * No count or length check here, while Firebase caps a trace's attributes.
	 */
	public void putAttribute(String attribute, String value) { m_kAttributes.put(attribute, value); }
	public void incrementMetric(String metric, long by) { m_kMetrics.merge(metric, by, Long::sum); }
	public void stop() { android.util.Log.i("FirebasePerformance", m_kName + " " + m_kAttributes + " " + m_kMetrics); }
}
