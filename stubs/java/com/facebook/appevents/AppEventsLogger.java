/* Stand-in for the Facebook SDK's AppEventsLogger: each event is logged (tag "AppEventsLogger"). */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public final class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }
    public void logEvent(String name, Bundle params) { Log.i("AppEventsLogger", "logEvent " + name + " " + params); }

    public void logEvent(String name, double valueToSum, Bundle params) {
        Log.i("AppEventsLogger", "logEvent " + name + " valueToSum=" + valueToSum + " " + params);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        Log.i("AppEventsLogger", "logPurchase " + amount + " " + currency + " " + params);
    }
}
