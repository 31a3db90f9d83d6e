/*
 * Robolectric tests that start the example game activity with a named bridge and check what it
 * got: the bridge class, the instance the manager hands out, the init log line, the order of
 * forwarded lifecycle calls and a callback into the engine. Assertions read the Robolectric log
 * buffer by tag through logs, and engine calls through EngineGlue.
 */
package com.xl.sdk.ibridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xl.example.ExampleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import engine.EngineGlue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Keeps only the message text of each entry under the tag, in logging order, so tests can use
     * contains or compare whole sequences.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    @Test
    public void xlsdkStartsThroughTheManager() {
        ExampleGame game = Games.start("XLSDK").get();
        assertTrue(game.sdk instanceof XLSDK);
        // The manager must return the very instance the activity holds, so calls made through
        // either reach one bridge.
        assertEquals(game.sdk, JXLSDKMgr.GetSDK());
        assertTrue(logs("XLSDK").contains("XLSDK Init End"));
    }

    @Test
    public void zcoreStartsWithItsGameId() {
        ExampleGame game = Games.start("ZCoreSDK").get();
        assertTrue(game.sdk instanceof ZCoreSDK);
        assertTrue(logs("ZCoreSDK").contains("Init Success!"));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void zcoreWithoutGameIdStaysDisabled() {
        // a fresh process: no earlier test's ZCoreSDK start
        ReflectionHelpers.setStaticField(ZCoreSDK.class, "m_kActivity", null);
        ExampleGame game = Games.start("ZCoreSDK").get();
        assertFalse(logs("ZCoreSDK").contains("Init Success!"));
        // Login and an event log on the disabled bridge must not throw, the login status stays 0
        // and no onPause line appears.
        game.sdk.OnLogin();
        game.sdk.EventLog_TapToStart();
        assertEquals(0, game.sdk.GetLoginStatus());
        assertFalse(logs("ZCoreSDK").contains("onPause"));
    }

    @Test
    public void lifecycleReachesTheBridge() {
        ActivityController<ExampleGame> controller = Games.start("XLSDK");
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        controller.get().onActivityResult(7, 0, null);
        controller.get().onRequestPermissionsResult(8, new String[0], new int[0]);
        controller.pause().stop().destroy();
        List<String> seen = new ArrayList<>();
        for (String msg : logs("XLSDK")) {
            // Keeps only the eight lifecycle messages, and the result lines only for request codes
            // 7 and 8 passed above, so other log lines do not disturb the sequence.
            if (msg.matches("on(Start|Resume|NewIntent|Pause|Stop|Destroy)|onActivityResult! requestCode: 7.*|onRequestPermissionsResult! requestCode:8")) {
                // Cuts from the first '!' or ':' on, so "onActivityResult! requestCode: 7 ..."
                // becomes "onActivityResult".
                seen.add(msg.replaceAll("[!:].*", ""));
            }
        }
        // Start and resume come from Games.start, then the intent and the two results, then the
        // pause, stop and destroy chain, in exactly this order.
        assertEquals(List.of("onStart", "onResume", "onNewIntent", "onActivityResult",
                "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), seen);
    }

    @Test
    public void callbackReachesTheEngine() {
        ExampleGame game = Games.start("XLSDK").get();
        // The second argument must arrive as the first argument of the engine's
        // onIAPConsumeSuccess call; the order id is not checked.
        game.sdk.Web_OrderFinish("order-1", "payload-1");
        EngineGlue.Call call = EngineGlue.last("onIAPConsumeSuccess");
        assertEquals("payload-1", call.args[0]);
    }
}
