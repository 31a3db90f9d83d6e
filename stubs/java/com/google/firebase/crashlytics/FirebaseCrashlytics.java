/* Stand-in for Firebase Crashlytics: crash report keys are logged (tag "FirebaseCrashlytics"). */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() { return INSTANCE; }
	public void setCustomKey(String key, String value) { Log.i("FirebaseCrashlytics", key + "=" + value); }
	public void setUserId(String id) { Log.i("FirebaseCrashlytics", "userId=" + id); }
}
