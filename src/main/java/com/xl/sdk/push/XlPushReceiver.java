package com.xl.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/** A local push's alarm: shows its notification while push is switched on; tapping it opens the game. */
public class XlPushReceiver extends BroadcastReceiver {
    private static final String TAG = "XlPushReceiver";
    private static final String CHANNEL_ID = "xl_local_push";

    static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(XlPushMgr.EXTRA_ID, 0);
        if (!XlPushMgr.getPushSwitch(context)) {
            Log.i(TAG, "push off, not shown: " + id);
            return;
        }
        createChannel(context);
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(XlPushMgr.EXTRA_TITLE))
                .setContentText(intent.getStringExtra(XlPushMgr.EXTRA_MSG))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        Log.i(TAG, "push shown: " + id);
    }
}
