/*
 * Shows the notification for a fired local-push alarm, using the extras XlPushMgr put on the
 * intent. The switch is read when the alarm fires, so turning push off silences alarms already
 * scheduled without cancelling them.
 */
package com.xl.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** A local push's alarm: its notification, while push is switched on; tapping it opens the game. */
public class XlPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!XlPushMgr.getPushSwitch(context)) return;
        // The same id is the notification id and the tap request code, so a later firing of that
        // id replaces the shown notification.
        int id = intent.getIntExtra("id", 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // From API 26 a notification needs a channel; creating an existing channel again leaves it
        // as it is.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("xl_local_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "xl_local_push");
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        nm.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("msg")).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE)).build());
    }
}
