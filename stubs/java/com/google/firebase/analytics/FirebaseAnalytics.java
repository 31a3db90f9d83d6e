/* Stand-in for Firebase Analytics: out of reach here, each call is logged (tag "FirebaseAnalytics"). */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }
    public void logEvent(String name, Bundle params) { Log.i("FirebaseAnalytics", "logEvent " + name + " " + params); }
    public void setUserId(String id) { Log.i("FirebaseAnalytics", "setUserId " + id); }
    public void setUserProperty(String name, String value) { Log.i("FirebaseAnalytics", "setUserProperty " + name + "=" + value); }
}
