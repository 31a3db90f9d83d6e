package com.xl.sdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Local push: each push is an alarm that XlPushReceiver turns into a notification, unless the
 * player switched push off. The switch and the ids of the set pushes are kept in preferences.
 */
public class XlPushMgr {
    private static final String TAG = "XlPushMgr";
    static final String PREFS_STORAGE = "xl_push_prefs";
    static final String PREFS_KEY_SWITCH = "push_switch";
    private static final String PREFS_KEY_IDS = "push_ids";
    static final String EXTRA_ID = "push_id";
    static final String EXTRA_TITLE = "push_title";
    static final String EXTRA_MSG = "push_msg";

    private static Context m_kContext = null;

    public static void init(Activity activity) {
        m_kContext = activity.getApplicationContext();
        XlPushReceiver.createChannel(m_kContext);
    }

    /** Back in the game: the pushes already shown are cleared. */
    public static void onResume() {
        if (m_kContext == null) return;
        NotificationManager nm = (NotificationManager) m_kContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /** At the next hour:min:sec of the day; repeat: every day at that time. */
    public static void setPush(Context context, int id, String title, String msg,
                               String hour, String min, String sec, boolean repeat) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        at.set(Calendar.MINUTE, Integer.parseInt(min));
        at.set(Calendar.SECOND, Integer.parseInt(sec));
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_MONTH, 1);
        schedule(context, id, title, msg, at.getTimeInMillis(), repeat ? AlarmManager.INTERVAL_DAY : 0);
    }

    /** After delay milliseconds; repeat: again every delay milliseconds. */
    public static void setPush(Context context, int id, String title, String msg, long delay, boolean repeat) {
        schedule(context, id, title, msg, System.currentTimeMillis() + delay, repeat ? delay : 0);
    }

    private static void schedule(Context context, int id, String title, String msg, long at, long interval) {
        Intent intent = new Intent(context, XlPushReceiver.class)
                .putExtra(EXTRA_ID, id).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MSG, msg);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (interval > 0) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, at, interval, pi);
        } else if (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms()) {
            am.setExact(AlarmManager.RTC_WAKEUP, at, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, at, pi);
        }
        keepId(context, id, true);
        Log.i(TAG, "setPush id: " + id + " at: " + at + " interval: " + interval);
    }

    public static void cancelPush(Context context, int id) {
        PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent(context, XlPushReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
        keepId(context, id, false);
        Log.i(TAG, "cancelPush id: " + id);
    }

    public static void cancelAllPush(Context context) {
        for (String id : new HashSet<>(prefs(context).getStringSet(PREFS_KEY_IDS, new HashSet<String>()))) {
            cancelPush(context, Integer.parseInt(id));
        }
    }

    private static void keepId(Context context, int id, boolean keep) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(PREFS_KEY_IDS, new HashSet<String>()));
        if (keep) ids.add(String.valueOf(id)); else ids.remove(String.valueOf(id));
        prefs(context).edit().putStringSet(PREFS_KEY_IDS, ids).apply();
    }

    public static void OnPushSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(PREFS_KEY_SWITCH, on).apply();
        Log.i(TAG, "OnPushSwitch: " + on);
    }

    public static boolean getPushSwitch(Context context) {
        return prefs(context).getBoolean(PREFS_KEY_SWITCH, true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_STORAGE, Context.MODE_PRIVATE);
    }
}
