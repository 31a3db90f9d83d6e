/*
 * Tests that calls on the XLSDK bridge fan out to analytics and the other Firebase services,
 * judged by the lines each vendor class logs under its own tag and by engine callbacks and events
 * read through Games. Each test starts the game through xlsdk and checks logs with logged or
 * assertLogged; VendorServicesTest imports these two helpers as well. The storage and sign-in
 * tests check ordered call sequences, since later steps act on what earlier ones stored.
 */
package com.xl.sdk.ibridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import engine.EngineGlue;

/** Analytics fan-out and the other Firebase services. */
@RunWith(RobolectricTestRunner.class)
public class VendorAnalyticsTest {

	/** How many log lines of the tag hold every part. */
	static int logged(String tag, String... parts) {
		// Counts lines, not matches; a line counts only when every part appears in it as a
		// substring, in any order, and with no parts every line of the tag counts.
		return (int) ShadowLog.getLogsForTag(tag).stream().filter(i -> {
			for (String p : parts) if (!i.msg.contains(p)) return false;
			return true;
		}).count();
	}

	static JXLSDKInterface xlsdk() {
		// Starts the game activity with the XLSDK bridge and returns the activity's sdk field.
		return Games.start("XLSDK").get().sdk;
	}

	static void assertLogged(String tag, String... parts) {
		// The failure message names the tag and the parts, so a failing check shows what was
		// looked for.
		assertTrue(tag + " " + String.join(" ", parts), logged(tag, parts) > 0);
	}

	@Test
	public void eventLogsReachFirebaseFacebookAndAppsFlyer() {
		JXLSDKInterface sdk = xlsdk();
		sdk.EventLog_TapToStart();
		sdk.EventLog_purchase_checkout(4.99f, "gem1", "USD");
		sdk.EventLog_levelup(7);
		sdk.Analytics_SetUserPropety("vip", "3");
		// One checkout call must produce both Firebase's begin_checkout and an xl_901 event
		// carrying the product id, with 4.99f printed as 4.99.
		assertLogged("FirebaseAnalytics", "begin_checkout", "value=4.99", "currency=USD", "item_id=gem1");
		assertLogged("FirebaseAnalytics", "xl_901", "productid=gem1");
		assertLogged("FirebaseAnalytics", "setUserProperty vip=3");
		assertLogged("AppEventsLogger", "fb_mobile_initiated_checkout", "_valueToSum=4.99", "fb_currency=USD");
		assertLogged("AppsFlyerLib", "af_initiated_checkout", "af_price=4.99", "af_currency=USD");
		assertLogged("AppsFlyerLib", "af_level_achieved", "af_level=7");
	}

	@Test
	public void gameEventSinksFollowTheList() {
		JXLSDKInterface sdk = xlsdk();
		// Sink list "1:2:3" sends event 7001 to all three vendors; from the checks below, 2
		// selects Firebase and 3 AppsFlyer, leaving 1 for AppEventsLogger.
		sdk.printGameEventLog(7001, "{\"k\":\"v\"}", "1:2:3");
		assertLogged("AppEventsLogger", "xl_7001", "k=v");
		assertLogged("FirebaseAnalytics", "xl_7001", "k=v");
		assertLogged("AppsFlyerLib", "xl_7001", "k=v");
		// "0": XL's own log; unknown tokens skipped, repeats sent again
		sdk.printGameEventLog("7002", "", "0:2");
		sdk.printGameEventLog(7003, "{}", "x:9:3:3");
		// Worked case: "0:2" yields exactly one Firebase line and none elsewhere, even with empty
		// parameters, and "x:9:3:3" yields two AppsFlyer lines, so the repeated 3 is not merged.
		assertEquals(1, logged("FirebaseAnalytics", "xl_7002"));
		assertEquals(0, logged("AppEventsLogger", "xl_7002") + logged("AppsFlyerLib", "xl_7002"));
		assertEquals(2, logged("AppsFlyerLib", "xl_7003"));
		assertEquals(0, logged("AppEventsLogger", "xl_7003") + logged("FirebaseAnalytics", "xl_7003"));
	}

	@Test
	public void crashContextReachesFirebase() {
		JXLSDKInterface sdk = xlsdk();
		sdk.SetCrashCustomLog("stage", "boss");
		sdk.OnCallGameStart("a1", "c1", "s1", "Hero");
		// The key set before the game start and the ids given to OnCallGameStart all reach
		// Crashlytics; the first id becomes userId and the second cid.
		assertLogged("FirebaseCrashlytics", "stage=boss");
		assertLogged("FirebaseCrashlytics", "userId=a1");
		assertLogged("FirebaseCrashlytics", "cid=c1");
		// NativeCrash must throw a RuntimeException on the calling thread; assertThrows catches it
		// so the run goes on.
		assertThrows(RuntimeException.class, () -> sdk.NativeCrash("1"));
	}

	@Test
	public void traceCarriesItsJsonAttributesAndMetrics() {
		JXLSDKInterface sdk = xlsdk();
		sdk.Performance_TraceStart("load", "{\"map\":\"m1\",\"lvl\":3}");
		sdk.PerformanceTraceMetric("load", "hits", 2);
		sdk.PerformanceTraceMetric("load", "hits", 1);
		sdk.Performance_TraceStop("load");
		// The JSON string becomes the attributes lvl=3 and map=m1, and the two increments of hits
		// add up, 2 + 1 = 3, before the stop logs the trace.
		assertLogged("FirebasePerformance", "load {lvl=3, map=m1} {hits=3}");
		// An attribute string that is not JSON leaves no line for "bad" at all, not even a trace
		// without attributes.
		sdk.Performance_TraceStart("bad", "lvl=3");
		sdk.Performance_TraceStop("bad");
		assertEquals(0, logged("FirebasePerformance", "bad"));
	}

	@Test
	public void pushTokenIsKeptSentAndRenewed() throws Exception {
		JXLSDKInterface sdk = xlsdk();
		// The FCM token is sent while the bridge starts, so the test waits for the success line
		// before logging in.
		Games.waitFor(() -> logged("GameAccountAPI", "Send fcm to xlsdk url success!") > 0);
		sdk.OnAutoLogin(1);
		EngineGlue.Call login = Games.callback("OnLoginCB");
		// The first login argument is the user id given to Firebase; the second is JSON whose
		// fcm_token must equal the stored token.
		assertLogged("FirebaseAnalytics", "setUserId " + login.args[0]);
		String first = new JSONObject((String) login.args[1]).getString("fcm_token");
		assertEquals(Firebase.getTokenFromPrefs(), first);
		sdk.OnDisablePush();
		// Disabling push clears the stored token to an empty string; enabling fetches a different
		// one, which must then be sent again.
		assertEquals("", Firebase.getTokenFromPrefs());
		sdk.OnEnablePush();
		assertNotEquals(first, Firebase.getTokenFromPrefs());
		Games.waitFor(() -> logged("GameAccountAPI", "token=" + Firebase.getTokenFromPrefs()) > 0);
	}

	/** Event type, file id, bytes, size. */
	private static Object[] storage() {
		return Games.callback("onStorageCloudCB").args;
	}

	@Test
	public void storageUploadDownloadDelete() {
		JXLSDKInterface sdk = xlsdk();
		String file = "saves/1700000000000.sav";
		// Four bytes are passed with a size of 3, so only the first three count.
		sdk.Storage_UploadData(new byte[]{1, 2, 3, 4}, 3, file);
		Object[] up = storage();
		// The file id is the number in the file name cast to int, keeping the low 32 bits:
		// 1700000000000 becomes -807049216; event type 1 is the upload.
		assertEquals("1 " + (int) 1700000000000L + " 3", up[0] + " " + up[1] + " " + up[3]);
		sdk.Storage_DownloadData(file);
		assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) storage()[2]);
		sdk.Storage_Delete(file);
		// Deleting reports event type 2, and downloading the deleted file reports a size of -1.
		assertEquals(2, storage()[0]);
		sdk.Storage_DownloadData(file);
		assertEquals(-1, storage()[3]);
	}

	@Test
	public void signInAndTheUserDatabase() throws Exception {
		JXLSDKInterface sdk = xlsdk();
		// Query code 1101 signs in and raises XLSDK_FIREBASE_LOGIN with the account JSON; 1199
		// returns the current account directly, as the next line checks.
		sdk.GetQueryData(1101, "");
		JSONObject account = new JSONObject(Games.event("XLSDK_FIREBASE_LOGIN"));
		assertEquals(account.toString(), sdk.GetQueryData(1199, ""));
		// 1201 sets the user node from JSON and reports "1"; after 1204 the change event carries
		// the whole node.
		sdk.GetQueryData(1201, "{\"name\":\"ann\"}");
		assertEquals("1", Games.event("XLSDK_FIREBASE_DB_SET"));
		sdk.GetQueryData(1204, "");
		assertEquals("{\"name\":\"ann\"}", Games.event("XLSDK_FIREBASE_DB_CHANGE"));
		// 1202 takes exactly one key and one value
		sdk.GetQueryData(1202, "a:");
		sdk.GetQueryData(1202, "a:b:c");
		sdk.GetQueryData(1202, "level:5");
		JSONObject node = new JSONObject(Games.event("XLSDK_FIREBASE_DB_CHANGE"));
		// The node holds just two keys, so the malformed "a:" and "a:b:c" added nothing and level
		// is stored as the string "5".
		assertEquals("ann 5 2", node.getString("name") + " " + node.getString("level") + " " + node.length());
		sdk.GetQueryData(1203, "name");
		sdk.GetQueryData(1205, "");
		sdk.GetQueryData(1200, "");
		// After 1203 removes name, 1200 reads back only level.
		assertEquals("{\"level\":\"5\"}", Games.event("XLSDK_FIREBASE_DB_GET"));
		// a linked Google account signs in to the same user
		sdk.GetQueryData(1103, "");
		JSONObject linked = new JSONObject(Games.event("XLSDK_FIREBASE_LINK"));
		// Linking keeps the uid and marks the account not anonymous; after the 1100 sign-out 1199
		// returns an empty string, and 1102 signs in to the linked account again.
		assertEquals(account.getString("uid"), linked.getString("uid"));
		assertFalse(linked.getBoolean("isAnonymous"));
		sdk.GetQueryData(1100, "");
		assertEquals("", sdk.GetQueryData(1199, ""));
		sdk.GetQueryData(1102, "");
		assertEquals(linked.toString(), Games.event("XLSDK_FIREBASE_LOGIN"));
	}
}
