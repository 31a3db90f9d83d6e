package com.xl.sdk.ibridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import engine.EngineGlue;

/** Analytics fan-out, crash keys and the login's analytics user. */
@RunWith(RobolectricTestRunner.class)
public class VendorAnalyticsTest {

    /** How many log lines of the tag hold every part. */
    static int logged(String tag, String... parts) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String p : parts) all &= item.msg.contains(p);
            if (all) n++;
        }
        return n;
    }

    static void assertLogged(String tag, String... parts) {
        assertTrue(tag + " " + String.join(" ", parts), logged(tag, parts) > 0);
    }

    @Test
    public void eventLogsReachFirebaseFacebookAndAppsFlyer() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.EventLog_TapToStart();
        sdk.EventLog_purchase_checkout(4.99f, "gem1", "USD");
        sdk.EventLog_levelup(7);
        sdk.EventLog_SpentCredits(30, "shop", "sword");
        sdk.EventLog_xlTutorial_complete("t1");
        sdk.Analytics_SetUserPropety("vip", "3");

        assertLogged("FirebaseAnalytics", "logEvent touch_start");
        assertLogged("FirebaseAnalytics", "logEvent begin_checkout", "value=4.99", "currency=USD", "item_id=gem1");
        assertLogged("FirebaseAnalytics", "logEvent xl_901", "productid=gem1");
        assertLogged("FirebaseAnalytics", "logEvent spend_virtual_currency", "value=30.0", "item_name=sword");
        assertLogged("FirebaseAnalytics", "setUserProperty vip=3");
        assertLogged("AppEventsLogger", "logEvent fb_mobile_initiated_checkout valueToSum=4.99", "fb_currency=USD");
        assertLogged("AppEventsLogger", "logEvent fb_mobile_level_achieved", "fb_level=7");
        assertLogged("AppEventsLogger", "logEvent fb_mobile_tutorial_completion", "fb_content_id=t1");
        assertLogged("AppsFlyerLib", "logEvent xl_touch_start");
        assertLogged("AppsFlyerLib", "logEvent af_initiated_checkout", "af_price=4.99", "af_currency=USD");
        assertLogged("AppsFlyerLib", "logEvent af_spent_credits", "af_price=30", "af_content_id=sword");
    }

    @Test
    public void gameEventSinksFollowTheList() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.printGameEventLog(7001, "{\"k\":\"v\"}", "1:2:3");
        assertLogged("AppEventsLogger", "logEvent xl_7001", "k=v");
        assertLogged("FirebaseAnalytics", "logEvent xl_7001", "k=v");
        assertLogged("AppsFlyerLib", "logEvent xl_7001", "k=v");

        // "0" is XL's own log; unknown tokens are skipped; a repeated token sends twice
        sdk.printGameEventLog("7002", "", "0:2");
        sdk.printGameEventLog(7003, "{}", "x:9:3:3");
        assertEquals(1, logged("FirebaseAnalytics", "logEvent xl_7002"));
        assertEquals(0, logged("AppEventsLogger", "xl_7002") + logged("AppsFlyerLib", "xl_7002"));
        assertEquals(2, logged("AppsFlyerLib", "logEvent xl_7003"));
        assertEquals(0, logged("AppEventsLogger", "xl_7003") + logged("FirebaseAnalytics", "xl_7003"));
    }

    @Test
    public void crashContextReachesFirebase() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.SetCrashCustomLog("stage", "boss");
        sdk.OnCallGameStart("a1", "c1", "s1", "Hero");
        assertLogged("FirebaseCrashlytics", "setCustomKey stage=boss");
        assertLogged("FirebaseCrashlytics", "setUserId a1");
        assertLogged("FirebaseCrashlytics", "setCustomKey sid=s1");
        assertLogged("FirebaseCrashlytics", "setCustomKey cid=c1");
        assertThrows(RuntimeException.class, () -> sdk.NativeCrash("1"));
    }

    @Test
    public void loginSetsTheAnalyticsUserAndSendsTheToken() throws Exception {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.OnAutoLogin(1);
        EngineGlue.Call login = Games.callback("OnLoginCB");
        assertLogged("FirebaseAnalytics", "setUserId " + login.args[0]);
        String token = new JSONObject((String) login.args[1]).getString("fcm_token");
        assertEquals(Firebase.getTokenFromPrefs(), token);
        assertFalse(token.isEmpty());
    }
}
