/*
 * Bridges the game to Firebase: analytics events, crash keys, push tokens, storage files,
 * performance traces, sign-in and a per-user database node. Init keeps the activity and analytics
 * and enables push when the SDK allows it. Many calls only start a task. Storage results return
 * through the OnEventListener, while sign-in and database results go to JXLSDKMgr.OtherEventsCB as
 * XLSDK_FIREBASE_* events, with a _FAIL suffix or "0" on failure. The event helpers pass key-value
 * lists through pairs, toMap and toBundle.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.xl.sdk.XlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Firebase for XLSDK; sign-in and database results reach the game as XLSDK_FIREBASE_* events. */
public class Firebase {
	/**
	 * Shared-preferences file that keeps the last push token sent.
	 */
	private static final String PREFS = "xl_firebase_prefs";

	public interface OnEventListener {
		/** eventType 0 download, 1 upload, 2 delete; nFileSize -1 on failure. */
		void onEventCall(int eventType, int nFileId, byte[] data, int nFileSize);
	}

	private static Activity m_kActivity = null;
	private static FirebaseAnalytics m_kAnalytics = null;
	private static OnEventListener m_kListener = null;
	/**
	 * Running traces by name, so metric and stop calls can find them.
	 */
	private static final HashMap<String, Trace> m_kTraces = new HashMap<>();
	private static DatabaseReference m_kDBRef = null;
	/**
	 * The database listener in force and the node it watches; registering again replaces them.
	 */
	private static ValueEventListener m_kDBListener = null;

	public static void Init(Activity activity, String version) {
		m_kActivity = activity;
		m_kAnalytics = FirebaseAnalytics.getInstance(activity);
		// The SDK bridge must be set before Init, which asks it whether push is on.
		if (JXLSDKMgr.GetSDK().IsPushEnable()) EnablePush();
	}

	public static void setOnEventListener(OnEventListener listener) {
		m_kListener = listener;
	}

	public static void SetCrashLog(String key, String value) {
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}

	public static void SetGameStartCrashLog(String aid, String sid, String cid) {
		FirebaseCrashlytics.getInstance().setUserId(aid);
		SetCrashLog("sid", sid);
		SetCrashLog("cid", cid);
	}

	public static void forceJavaCrash() {
		throw new RuntimeException("Test Crash");
	}

	public static void SetUserID(String uid) {
		if (m_kAnalytics != null) m_kAnalytics.setUserId(uid);
	}

	public static void SetUserProperty(String name, String value) {
		if (m_kAnalytics != null) m_kAnalytics.setUserProperty(name, value);
	}

	/** A JSON object's keys and values (none for null) as pairs. */
	static Object[] pairs(JSONObject obj) {
		JSONArray names = obj == null ? null : obj.names();
		// Two slots per key, with the key at an even index and its value after it; {"a":1,"b":"x"}
		// gives a, 1, b, x in names() order.
		Object[] kv = new Object[names == null ? 0 : names.length() * 2];
		for (int i = 0; i < kv.length; i += 2) {
			kv[i] = names.optString(i / 2);
			kv[i + 1] = obj.opt((String) kv[i]);
		}
		return kv;
	}

	/** The pairs as a map; a float stays as written (4.99f gives 4.99, not 4.989999771118164). */
	static Map<String, Object> toMap(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			// Keys must be strings at even positions, and a later duplicate key overwrites an
			// earlier one.
			map.put((String) kv[i], kv[i + 1] instanceof Float ? Double.valueOf(kv[i + 1].toString()) : kv[i + 1]);
		}
		return map;
	}

	/** The pairs as a Bundle: a number as a double, anything else as a string. */
	static Bundle toBundle(Object... kv) {
		Bundle bundle = new Bundle();
		toMap(kv).forEach((k, v) -> {
			// An int gem count of 3 is stored as 3.0, and a boolean becomes the string "true".
			if (v instanceof Number) bundle.putDouble(k, ((Number) v).doubleValue()); else bundle.putString(k, String.valueOf(v));
		});
		return bundle;
	}

	private static void log(String name, Object... kv) {
		// Events logged before Init are dropped.
		if (m_kAnalytics != null) m_kAnalytics.logEvent(name, toBundle(kv));
	}

	public static void FirebaseEvent(int type, JSONObject obj) { log("xl_" + type, pairs(obj)); }
	public static void FirebaseEvent(String type, JSONObject obj) { log("xl_" + type, pairs(obj)); }
	public static void logEvent(int type, JSONObject obj) { log("xl_" + type, pairs(obj)); }
	public static void EventPayment(float price, String productId, String currency) { log("purchase", "value", price, "currency", currency, "item_id", productId); }
	public static void EventTouchStart() { log("touch_start"); }
	public static void EventCharacterMakeTry() { log("character_make_try"); }
	public static void EventCharacterMakeOk(String racetype) { log("character_make_ok", "racetype", racetype); }
	public static void EventBeginTutorial(String id) { log("tutorial_begin", "tutorial_id", id); }
	public static void EventCompletedTutorial(String id) { log("tutorial_complete", "tutorial_id", id); }
	public static void EventAchievedLevel(String level) { log("level_up", "level", level); }
	public static void EventSpendCredits(int gem, String gemeventid, String itemid) { log("spend_virtual_currency", "value", gem, "virtual_currency_name", gemeventid, "item_name", itemid); }
	public static void EventContentView() { log("view_item_list"); }
	public static void EventInitiatedCheckOut(float price, String productId, String currency) { log("begin_checkout", "value", price, "currency", currency, "item_id", productId); }
	public static void EventPaymentInfo() { log("add_payment_info"); }
	public static void EventPatchStart() { log("patch_start"); }
	public static void EventPatchEnd() { log("patch_end"); }

	public static String getTokenFromPrefs() {
		return m_kActivity == null ? "" : XlUtil.getPrefs(m_kActivity, PREFS, "fcm_token");
	}

	/** A new token is kept and goes to XL's server. */
	public static void EnablePush() {
		if (m_kActivity == null) return;
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
			// Only a token that differs from the stored one is saved and sent, so a repeat call
			// with the same token does nothing.
			if (!task.isSuccessful() || task.getResult().equals(getTokenFromPrefs())) return;
			XlUtil.savePrefs(m_kActivity, PREFS, "fcm_token", task.getResult());
			JXLSDKMgr.GetSDK().sendPushTokenToXLSDKUrl(task.getResult());
		});
	}

	public static void DisablePush() {
		if (m_kActivity == null) return;
		FirebaseMessaging.getInstance().deleteToken();
		// Clearing the stored token makes the next EnablePush send its token again.
		XlUtil.clearPrefs(m_kActivity, PREFS, "fcm_token");
	}

	/** The file id is the number in the file's name: "save/slot3" gives 3, none gives 0; a longer number keeps its low 32 bits. */
	private static void storageResult(int eventType, String path, Task<?> task, byte[] data) {
		// Non-digits are stripped from the last path segment, and the leading "0" keeps the text a
		// valid number when nothing is left; for example, "data/v2_7" gives 27.
		int fileId = new BigInteger("0" + path.substring(path.lastIndexOf('/') + 1).replaceAll("\\D", "")).intValue();
		task.addOnCompleteListener(t -> {
			// A download reports the fetched bytes, an upload the bytes sent and a delete an empty
			// array, so a successful delete reports size 0.
			byte[] bytes = !t.isSuccessful() ? null : eventType == 0 ? (byte[]) t.getResult() : data;
			if (m_kListener != null) m_kListener.onEventCall(eventType, fileId, bytes, bytes == null ? -1 : bytes.length);
		});
	}

	private static StorageReference file(String path) {
		return FirebaseStorage.getInstance().getReference(path);
	}

	public static void UploadData(byte[] data, int size, String path) {
		// Only the first size bytes are sent, and a size larger than the array pads the copy with
		// zeros.
		byte[] bytes = Arrays.copyOf(data, size);
		storageResult(1, path, file(path).putBytes(bytes), bytes);
	}

	public static void DownloadData(String path) {
		// The download fails, reporting -1, when the file is larger than 10 MiB (10485760 bytes).
		storageResult(0, path, file(path).getBytes(10 * 1024 * 1024), null);
	}

	public static void DeleteData(String path) {
		storageResult(2, path, file(path).delete(), new byte[0]);
	}

	public static void performanceTraceStart(String name, HashMap<String, String> attributes) {
		Trace trace = FirebasePerformance.startTrace(name);
		attributes.forEach(trace::putAttribute);
		m_kTraces.put(name, trace);
	}

	public static void performanceTraceMetric(String name, String metric, int value) {
		// Names with no running trace are ignored, here and in stop.
		if (m_kTraces.containsKey(name)) m_kTraces.get(name).incrementMetric(metric, value);
	}

	public static void performanceTraceStop(String name) {
		// remove hands back the trace, so it is stopped and forgotten in one step.
		if (m_kTraces.containsKey(name)) m_kTraces.remove(name).stop();
	}

	private static void authResult(String event, Task<?> task) {
		// Success sends the event with the account JSON; failure sends the event with _FAIL added,
		// such as XLSDK_FIREBASE_LOGIN_FAIL, with the error message.
		task.addOnCompleteListener(t -> JXLSDKMgr.OtherEventsCB(t.isSuccessful() ? event : event + "_FAIL",
				t.isSuccessful() ? GetLoginAccountData() : t.getException().getMessage()));
	}

	private static AuthCredential googleCredential() {
		// Uses the Google account already signed in on the device; its id token becomes the
		// Firebase credential.
		return GoogleAuthProvider.getCredential(GoogleSignIn.getLastSignedInAccount(m_kActivity).getIdToken(), null);
	}

	public static void SignOut() {
		FirebaseAuth.getInstance().signOut();
		JXLSDKMgr.OtherEventsCB("XLSDK_FIREBASE_SIGNOUT", "");
	}

	public static void SignInAnonymously() {
		authResult("XLSDK_FIREBASE_LOGIN", FirebaseAuth.getInstance().signInAnonymously());
	}

	public static void SigninGoogle() {
		authResult("XLSDK_FIREBASE_LOGIN", FirebaseAuth.getInstance().signInWithCredential(googleCredential()));
	}

	public static void LinkGoogle() {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		// Linking needs a Firebase user; without one the fail event goes out at once.
		if (user == null) JXLSDKMgr.OtherEventsCB("XLSDK_FIREBASE_LINK_FAIL", "not signed in");
		else authResult("XLSDK_FIREBASE_LINK", user.linkWithCredential(googleCredential()));
	}

	public static String GetLoginAccountData() {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		// Empty text when nobody is signed in, otherwise JSON such as
		// {"uid":"…","isAnonymous":true}.
		return user == null ? "" : new JSONObject(toMap("uid", user.getUid(), "isAnonymous", user.isAnonymous())).toString();
	}

	/** The signed-in user's node; without one the event gets "0". */
	private static DatabaseReference userRef(String event) {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if (user == null) JXLSDKMgr.OtherEventsCB(event, "0");
		// Callers skip their work on null, so the "0" sent here is the event's only reply.
		return user == null ? null : FirebaseDatabase.getInstance().getReference("users/" + user.getUid());
	}

	private static String toJson(Object value) {
		// A Map becomes JSON text, null becomes empty text, and anything else its toString.
		return value instanceof Map ? new JSONObject((Map<?, ?>) value).toString() : value == null ? "" : value.toString();
	}

	/** The op on the user's node; the event gets "1" when it succeeded, else "0". */
	private static void write(String event, Function<DatabaseReference, Task<Void>> op) {
		DatabaseReference ref = userRef(event);
		if (ref != null) op.apply(ref).addOnCompleteListener(t -> JXLSDKMgr.OtherEventsCB(event, t.isSuccessful() ? "1" : "0"));
	}

	public static void getDataBaseUser() {
		DatabaseReference ref = userRef("XLSDK_FIREBASE_DB_GET");
		if (ref != null) ref.get().addOnCompleteListener(t -> JXLSDKMgr.OtherEventsCB("XLSDK_FIREBASE_DB_GET",
				t.isSuccessful() ? toJson(t.getResult()) : "0"));
	}

	/** A JSON object is stored as its fields, any other text as it is. */
	public static void setDataBaseUser(String data) {
		write("XLSDK_FIREBASE_DB_SET", ref -> {
			try {
				// A JSON object is split into its fields; text that does not parse as one makes
				// JSONObject throw and is stored whole.
				return ref.setValue(toMap(pairs(new JSONObject(data))));
			} catch (Exception e) {
				return ref.setValue(data);
			}
		});
	}

	public static void updateDataBaseUser(String key, String value) {
		write("XLSDK_FIREBASE_DB_UPDATE", ref -> ref.updateChildren(Collections.singletonMap(key, value)));
	}

	public static void removeDataBaseUser(String key) {
		// A null value in updateChildren deletes that child.
		write("XLSDK_FIREBASE_DB_REMOVE", ref -> ref.updateChildren(Collections.singletonMap(key, null)));
	}

	public static void registerDataBaseListenerUser() {
		DatabaseReference ref = userRef("XLSDK_FIREBASE_DB_CHANGE");
		if (ref == null) return;
		// Only one listener is kept: the old one is removed before the new node is watched, and
		// with no user the old listener stays.
		unregisterDataBaseListenerUser();
		m_kDBRef = ref;
		m_kDBListener = ref.addValueEventListener(value -> JXLSDKMgr.OtherEventsCB("XLSDK_FIREBASE_DB_CHANGE", toJson(value)));
	}

	public static void unregisterDataBaseListenerUser() {
		if (m_kDBRef != null) m_kDBRef.removeEventListener(m_kDBListener);
		m_kDBRef = null;
	}
}
