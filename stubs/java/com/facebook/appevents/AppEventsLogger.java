/* Stand-in for Facebook's AppEventsLogger, out of reach here: events are logged (tag "AppEventsLogger"). */
package com.facebook.appevents;

public final class AppEventsLogger {
	public static AppEventsLogger newLogger(android.content.Context context) { return new AppEventsLogger(); }
	public void logEvent(String name, android.os.Bundle params) { android.util.Log.i("AppEventsLogger", name + " " + params); }
}
