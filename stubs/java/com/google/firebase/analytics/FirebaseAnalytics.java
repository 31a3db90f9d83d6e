/* Stand-in for Firebase Analytics, out of reach here: calls are logged (tag "FirebaseAnalytics"). */
package com.google.firebase.analytics;

import android.util.Log;

public final class FirebaseAnalytics {
	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(android.content.Context context) { return INSTANCE; }
	public void logEvent(String name, android.os.Bundle params) { Log.i("FirebaseAnalytics", name + " " + params); }
	public void setUserId(String id) { Log.i("FirebaseAnalytics", "setUserId " + id); }
	public void setUserProperty(String name, String value) { Log.i("FirebaseAnalytics", "setUserProperty " + name + "=" + value); }
}
