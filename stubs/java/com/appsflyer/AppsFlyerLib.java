/* Stand-in for the AppsFlyer SDK, out of reach here: events are logged (tag "AppsFlyerLib"). */
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() { return INSTANCE; }
	public AppsFlyerLib init(String devKey, Object conversionListener, Context context) { return this; }
	public void start(Context context) { }
	public void logEvent(Context context, String name, java.util.Map<String, Object> values) { android.util.Log.i("AppsFlyerLib", name + " " + new java.util.TreeMap<>(values)); }
}
