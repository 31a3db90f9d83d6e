package com.xl.sdk.ibridge;

import static com.xl.sdk.ibridge.VendorAnalyticsTest.assertLogged;
import static com.xl.sdk.ibridge.VendorAnalyticsTest.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.EngineGlue;

/** Firebase storage, sign-in, the user's database node, traces and the push token. */
@RunWith(RobolectricTestRunner.class)
public class VendorFirebaseTest {

    /** The next storage callback of that event type: "fileId size", and its bytes. */
    private static Object[] storage(int eventType) {
        Games.waitFor(() -> EngineGlue.last("onStorageCloudCB") != null);
        Object[] args = EngineGlue.last("onStorageCloudCB").args;
        EngineGlue.clear();
        assertEquals(eventType, args[0]);
        return args;
    }

    /** Waits for the next OtherEventsCB of that event and returns its data. */
    private static String next(String event) {
        String data = Games.event(event);
        EngineGlue.clear();
        return data;
    }

    @Test
    public void storageUploadDownloadDelete() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.Storage_UploadData(new byte[]{1, 2, 3, 4}, 3, "saves/slot3");
        assertEquals(3, storage(1)[1]);
        sdk.Storage_DownloadData("saves/slot3");
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) storage(0)[2]);
        sdk.Storage_Delete("saves/slot3");
        assertEquals(0, storage(2)[3]);
        sdk.Storage_DownloadData("saves/slot3");
        assertEquals(-1, storage(0)[3]);
    }

    @Test
    public void signInAndTheUserDatabase() throws Exception {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.GetQueryData(1101, "");
        JSONObject account = new JSONObject(next("XLSDK_FIREBASE_LOGIN"));
        assertEquals(account.toString(), sdk.GetQueryData(1199, ""));

        sdk.GetQueryData(1201, "{\"name\":\"ann\"}");
        assertEquals("1", next("XLSDK_FIREBASE_DB_SET"));
        sdk.GetQueryData(1204, "");
        assertEquals("ann", new JSONObject(next("XLSDK_FIREBASE_DB_CHANGE")).getString("name"));
        sdk.GetQueryData(1202, "level:5");
        assertEquals("5", new JSONObject(next("XLSDK_FIREBASE_DB_CHANGE")).getString("level"));
        sdk.GetQueryData(1203, "name");
        next("XLSDK_FIREBASE_DB_REMOVE");
        sdk.GetQueryData(1205, "");
        sdk.GetQueryData(1200, "");
        assertEquals("{\"level\":\"5\"}", next("XLSDK_FIREBASE_DB_GET"));

        // linking Google keeps the account, and Google signs in to it later
        sdk.GetQueryData(1103, "");
        JSONObject linked = new JSONObject(next("XLSDK_FIREBASE_LINK"));
        assertEquals(account.getString("uid"), linked.getString("uid"));
        assertFalse(linked.getBoolean("isAnonymous"));
        sdk.GetQueryData(1100, "");
        assertEquals("", sdk.GetQueryData(1199, ""));
        sdk.GetQueryData(1102, "");
        assertEquals(linked.toString(), next("XLSDK_FIREBASE_LOGIN"));
    }

    @Test
    public void databaseUpdateNeedsOneKeyAndOneValue() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.GetQueryData(1101, "");
        next("XLSDK_FIREBASE_LOGIN");
        sdk.GetQueryData(1202, "a:");
        sdk.GetQueryData(1202, "a:b:c");
        sdk.GetQueryData(1202, "k:v");
        next("XLSDK_FIREBASE_DB_UPDATE");
        sdk.GetQueryData(1200, "");
        assertEquals("{\"k\":\"v\"}", next("XLSDK_FIREBASE_DB_GET"));
    }

    @Test
    public void traceCarriesItsJsonAttributesAndMetrics() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.Performance_TraceStart("load", "{\"map\":\"m1\",\"lvl\":3}");
        sdk.PerformanceTraceMetric("load", "hits", 2);
        sdk.PerformanceTraceMetric("load", "hits", 1);
        sdk.Performance_TraceStop("load");
        assertLogged("FirebasePerformance", "trace load ", "attributes={lvl=3, map=m1}", "metrics={hits=3}");
        sdk.Performance_TraceStart("bad", "lvl=3");
        sdk.Performance_TraceStop("bad");
        assertEquals(0, logged("FirebasePerformance", "trace bad"));
    }

    @Test
    public void pushTokenIsKeptSentAndRenewed() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        Games.waitFor(() -> logged("GameAccountAPI", "Send fcm to xlsdk url success!") > 0);
        String first = Firebase.getTokenFromPrefs();
        sdk.OnDisablePush();
        assertEquals("", Firebase.getTokenFromPrefs());
        sdk.OnEnablePush();
        Games.waitFor(() -> !Firebase.getTokenFromPrefs().isEmpty());
        assertNotEquals(first, Firebase.getTokenFromPrefs());
        Games.waitFor(() -> logged("GameAccountAPI", "token=" + Firebase.getTokenFromPrefs()) > 0);
    }
}
