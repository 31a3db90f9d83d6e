package com.xl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xl.sdk.ibridge.Games;
import com.xl.sdk.ibridge.JXLSDKInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.LogRoutes;

@RunWith(RobolectricTestRunner.class)
public class HelpersEventLogTest {

    private static JSONObject logged(int from, String code) {
        Games.waitFor(() -> find(from, code) != null);
        return find(from, code);
    }

    private static JSONObject data(int from, String code) {
        return logged(from, code).optJSONObject("data");
    }

    private static JSONObject find(int from, String code) {
        List<JSONObject> events = LogRoutes.events();
        // Returns the first event with that code at or after from, or null if none has arrived
        // yet.
        return events.subList(from, events.size()).stream().filter(e -> e.optString("event").equals(code)).findFirst().orElse(null);
    }

    private void eventsReachTheLog(String bridge) {
        JXLSDKInterface sdk = Games.start(bridge).get().sdk;
        // Events from earlier tests stay in LogRoutes, so only those from this index on are
        // searched.
        int from = LogRoutes.events().size();
        sdk.printGameEventLog(7001, "{\"a\":1}");
        sdk.printGameEventLog(7002, "", "0");
        sdk.printGameEventLog("ev_named", "{}");
        sdk.printGameEventLog("ev_sinks", null, "2:0");
        sdk.EventLog_TapToStart();
        sdk.EventLog_ShowAnnounce();
        sdk.EventLog_ShowServerList();
        sdk.EventLog_SelectServer();
        sdk.EventLog_ClickEnterWorld("s9");
        sdk.EventLog_GetCharacterList();
        sdk.EventLog_ClickCreateCharacter();
        sdk.EventLog_CreateCharacterSucceed("elf", "h1");
        sdk.EventLog_EnterMainScene();
        sdk.EventLog_patch_start("f1");
        sdk.EventLog_patch_error("f1", "a.pak", "crc");
        sdk.EventLog_patch_end("f1", "3", "900");
        // Waiting on every code shows that each call was logged, whatever payload it carried.
        for (String code : new String[]{"7002", "ev_named", "ev_sinks", "3", "15", "16", "17", "19", "20", "24", "101"}) {
            logged(from, code);
        }
        assertEquals(1, data(from, "7001").optInt("a"));
        assertEquals("s9", data(from, "18").optString("serverid"));
        assertEquals("elf", data(from, "21").optString("racetype"));
        assertEquals("crc", data(from, "102").optString("type"));
        // The 109 event also carries appid 1001, the device id and the session id at its top
        // level, next to its data.
        JSONObject end = logged(from, "109");
        assertTrue(end.optJSONObject("data").has("during"));
        assertEquals("1001", end.optString("appid"));
        assertEquals(sdk.getDeviceID(), end.optString("deviceid"));
        assertEquals(sdk.GetSessionID(), end.optString("sessionid"));
        sdk.EventLog_SetEnable(0);
        sdk.printGameEventLog("while_off", "{}");
        sdk.EventLog_SetEnable(1);
        sdk.printGameEventLog("back_on", "{}");
        // Waiting for back_on first means a while_off sent before it would have had time to
        // arrive, so its absence shows it was dropped.
        logged(from, "back_on");
        assertNull(find(from, "while_off"));
    }

    @Test
    public void xlsdkEventsReachTheLog() {
        eventsReachTheLog("XLSDK");
    }

    @Test
    public void zcoreEventsReachTheLog() {
        eventsReachTheLog("ZCoreSDK");
    }

    @Test
    public void purchaseFunnelSharesTheShowlistTid() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        int from = LogRoutes.events().size();
        sdk.EventLog_purchase_showlist("shop");
        long first = data(from, "900").optLong("tid");
        // from moves past the first showlist, since find returns the first match and would
        // otherwise give that showlist's 900 event again.
        from = LogRoutes.events().size();
        sdk.EventLog_purchase_showlist("shop");
        long tid = data(from, "900").optLong("tid");
        assertEquals(first + 1, tid);
        sdk.EventLog_purchase_checkout(4.99f, "gem_10", "USD");
        sdk.Web_OrderStart("Gems", "gem_10", "pl");
        sdk.callAccountNotifyOnEventListener("webpay_fail", "{\"errmsg\":\"declined\"}");
        sdk.callAccountNotifyOnEventListener("webpay_success", "tx1");
        // The four calls after the second showlist log codes 901 to 904, each with that showlist's
        // tid and the product gem_10.
        for (String code : new String[]{"901", "902", "903", "904"}) {
            assertEquals(code, tid, data(from, code).optLong("tid"));
            assertEquals(code, "gem_10", data(from, code).optString("productid"));
        }
    }
}
