package com.xl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersPushTest {

    private static ShadowAlarmManager alarms(Context c) {
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
    }

    private static int shown(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void localPushesAreSetFiredAndCleared() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        long now = System.currentTimeMillis();
        game.sdk.LocalPushAdd(1, "Energy", "Full again", "60", false);
        game.sdk.LocalPushAdd(2, "Daily", "Come back", "20", "30", "0", true);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms(game).getScheduledAlarms();
        assertEquals(2, set.size());
        ShadowAlarmManager.ScheduledAlarm once = set.get(0).interval == 0 ? set.get(0) : set.get(1);
        assertTrue(Math.abs(once.getTriggerAtMs() - now - 60000) < 5000);
        alarms(game).fireAlarm(once);
        Games.waitFor(() -> shown(game) == 1);
        assertEquals("Energy", shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).extras.getString("android.title"));
        game.sdk.LocalPushClear(1);
        assertEquals(1, alarms(game).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms(game).peekNextScheduledAlarm().getIntervalMs());
        game.sdk.LocalPushClearAll();
        assertEquals(0, alarms(game).getScheduledAlarms().size());
    }

    @Test
    public void pushSwitchIsKeptAndSilencesPushes() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        assertTrue(game.sdk.IsPushEnable());
        game.sdk.OnDisablePush();
        ExampleGame again = Games.start("XLSDK").get();
        assertFalse(again.sdk.IsPushEnable());
        again.sdk.LocalPushAdd(3, "Muted", "no", "1", false);
        alarms(again).fireAlarm(alarms(again).peekNextScheduledAlarm());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shown(again));
        again.sdk.OnEnablePush();
        assertTrue(again.sdk.IsPushEnable());
    }
}
