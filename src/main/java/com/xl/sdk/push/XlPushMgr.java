/*
 * Schedules local notifications as AlarmManager alarms that deliver an intent with id, title and
 * msg to XlPushReceiver. Every scheduled id is tracked in the xl_push_prefs preferences so that
 * cancelAllPush can find it later. Both setPush forms only compute a trigger time and an interval
 * for schedule. The on/off switch lives in the same preferences, and the receiver reads it when an
 * alarm fires.
 */
package com.xl.sdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xl.sdk.XlUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** Local push: each push is an alarm that XlPushReceiver shows; the switch and the ids are kept in preferences. */
public class XlPushMgr {
    private static Context m_kContext = null;

    public static void init(Activity activity) {
        // The application context outlives the activity; onResume depends on init having set it.
        m_kContext = activity.getApplicationContext();
    }

    /** Back in the game: the shown pushes are cleared. */
    public static void onResume() {
        ((NotificationManager) m_kContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** At the next hour:min:sec; repeat: every day. */
    public static void setPush(Context context, int id, String title, String msg, String hour, String min, String sec, boolean repeat) {
        // Only the hour, minute and second are replaced, so the date and the current milliseconds
        // stay. With now at 21:00 and 20:30:00 asked for, that time is already past, so a day is
        // added, giving 20:30 tomorrow. Non-numeric strings make parseInt throw.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        at.set(Calendar.MINUTE, Integer.parseInt(min));
        at.set(Calendar.SECOND, Integer.parseInt(sec));
        if (at.getTimeInMillis() <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_MONTH, 1);
        schedule(context, id, title, msg, at.getTimeInMillis(), repeat ? AlarmManager.INTERVAL_DAY : 0);
    }

    /** After delay milliseconds; repeat: every delay milliseconds. */
    public static void setPush(Context context, int id, String title, String msg, long delay, boolean repeat) {
        // With repeat and a delay of 0 the interval is 0, so schedule treats it as a one-shot
        // alarm.
        schedule(context, id, title, msg, System.currentTimeMillis() + delay, repeat ? delay : 0);
    }

    private static void schedule(Context context, int id, String title, String msg, long at, long interval) {
        Intent intent = new Intent(context, XlPushReceiver.class).putExtra("id", id).putExtra("title", title).putExtra("msg", msg);
        // The id is the request code, so each id owns one PendingIntent; scheduling an id again
        // updates its extras and replaces its alarm rather than adding one.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (interval > 0) am.setRepeating(AlarmManager.RTC_WAKEUP, at, interval, pi);
        else if (XlUtil.checkExactAlarmsSetting()) am.setExact(AlarmManager.RTC_WAKEUP, at, pi);
        else am.set(AlarmManager.RTC_WAKEUP, at, pi);
        keepId(context, id, true);
    }

    /**
     * The intent carries no extras, which PendingIntent matching ignores, so it finds the alarm
     * that schedule set for the same id.
     */
    public static void cancelPush(Context context, int id) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, id,
                new Intent(context, XlPushReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        keepId(context, id, false);
    }

    public static void cancelAllPush(Context context) {
        for (String id : prefs(context).getStringSet("ids", new HashSet<>())) cancelPush(context, Integer.parseInt(id));
    }

    private static void keepId(Context context, int id, boolean keep) {
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet("ids", new HashSet<>()));
        if (keep) ids.add(String.valueOf(id)); else ids.remove(String.valueOf(id));
        prefs(context).edit().putStringSet("ids", ids).apply();
    }

    public static void OnPushSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("switch", on).apply();
    }

    public static boolean getPushSwitch(Context context) {
        return prefs(context).getBoolean("switch", true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xl_push_prefs", Context.MODE_PRIVATE);
    }
}
