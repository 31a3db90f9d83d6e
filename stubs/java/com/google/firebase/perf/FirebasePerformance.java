/* Stand-in for Firebase Performance Monitoring. */
package com.google.firebase.perf;

public final class FirebasePerformance {
	public static com.google.firebase.perf.metrics.Trace startTrace(String name) { return new com.google.firebase.perf.metrics.Trace(name); }
}
