package com.xl.sdk.ibridge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.storage.FirebaseStorage;
import com.xl.sdk.XlUtil;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Firebase for XLSDK: analytics, crash keys, cloud storage, sign-in, the signed-in user's
 * database node (users/<uid>), performance traces and the messaging token. Storage results go to
 * the listener; sign-in and database results reach the game as XLSDK_FIREBASE_* events.
 */
public class Firebase {
    private static final String TAG = "Firebase";
    private static final String PREFS = "xl_firebase_prefs";

    public interface OnEventListener {
        /** eventType 0: download, 1: upload, 2: delete; nFileSize -1 when it failed. */
        void onEventCall(int eventType, int nFileId, byte[] data, int nFileSize);
    }

    private static Activity m_kActivity = null;
    private static FirebaseAnalytics m_kAnalytics = null;
    private static OnEventListener m_kListener = null;
    private static final HashMap<String, Trace> m_kTraces = new HashMap<>();
    private static DatabaseReference m_kDBRef = null;
    private static ValueEventListener m_kDBListener = null;

    public static void Init(Activity activity, String version) {
        m_kActivity = activity;
        m_kAnalytics = FirebaseAnalytics.getInstance(activity);
        SetCrashLog("sdk_version", version);
        if (FirebaseMessaging.getInstance().isAutoInitEnabled()) refreshToken();
    }

    public static void setOnEventListener(OnEventListener listener) {
        m_kListener = listener;
    }

    /* ---------------Crashlytics--------------- */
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

    /* ---------------Analytics--------------- */
    public static void SetUserID(String uid) {
        FirebaseCrashlytics.getInstance().setUserId(uid);
        if (m_kAnalytics != null) m_kAnalytics.setUserId(uid);
    }

    public static void SetUserProperty(String name, String value) {
        if (m_kAnalytics != null) m_kAnalytics.setUserProperty(name, value);
    }

    /** The JSON object's values as strings; null gives an empty bundle. */
    static Bundle toBundle(JSONObject obj) {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = obj == null ? null : obj.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, obj.optString(key));
        }
        return bundle;
    }

    /** Key and value pairs: a number becomes a double, anything else a string. */
    static Bundle toBundle(Object... kv) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                bundle.putDouble((String) kv[i], money(((Number) kv[i + 1]).floatValue()));
            } else {
                bundle.putString((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return bundle;
    }

    /** The float as written: 4.99f gives 4.99, not 4.989999771118164. */
    static double money(float value) {
        return Double.parseDouble(Float.toString(value));
    }

    private static void log(String name, Bundle params) {
        if (m_kAnalytics != null) m_kAnalytics.logEvent(name, params);
    }

    public static void FirebaseEvent(int type, JSONObject obj) {
        FirebaseEvent(type + "", obj);
    }

    public static void FirebaseEvent(String type, JSONObject obj) {
        log("xl_" + type, toBundle(obj));
    }

    public static void logEvent(int type, JSONObject obj) {
        FirebaseEvent(type + "", obj);
    }

    public static void EventPayment(float price, String productId, String currency) {
        log("purchase", toBundle("value", price, "currency", currency, "item_id", productId));
    }

    public static void EventTouchStart() {
        log("touch_start", null);
    }

    public static void EventCharacterMakeTry() {
        log("character_make_try", null);
    }

    public static void EventCharacterMakeOk(String racetype) {
        log("character_make_ok", toBundle("racetype", racetype));
    }

    public static void EventBeginTutorial(String id) {
        log("tutorial_begin", toBundle("tutorial_id", id));
    }

    public static void EventCompletedTutorial(String id) {
        log("tutorial_complete", toBundle("tutorial_id", id));
    }

    public static void EventAchievedLevel(String level) {
        log("level_up", toBundle("level", level));
    }

    public static void EventSpendCredits(int gem, String gemeventid, String itemid) {
        log("spend_virtual_currency", toBundle("value", gem, "virtual_currency_name", gemeventid, "item_name", itemid));
    }

    public static void EventContentView() {
        log("view_item_list", null);
    }

    public static void EventInitiatedCheckOut(float price, String productId, String currency) {
        log("begin_checkout", toBundle("value", price, "currency", currency, "item_id", productId));
    }

    public static void EventPaymentInfo() {
        log("add_payment_info", null);
    }

    public static void EventPatchStart() {
        log("patch_start", null);
    }

    public static void EventPatchEnd() {
        log("patch_end", null);
    }

    /* ---------------Messaging--------------- */
    public static String getTokenFromPrefs() {
        return m_kActivity == null ? "" : XlUtil.getPrefs(m_kActivity, PREFS, "fcm_token");
    }

    /** Keeps the current token; a new one also goes to XL's server. */
    private static void refreshToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            String token = task.getResult();
            if (!task.isSuccessful() || token.equals(getTokenFromPrefs())) return;
            XlUtil.savePrefs(m_kActivity, PREFS, "fcm_token", token);
            JXLSDKMgr.GetSDK().sendPushTokenToXLSDKUrl(token);
        });
    }

    public static void EnablePush() {
        if (m_kActivity == null) return;
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        refreshToken();
    }

    public static void DisablePush() {
        if (m_kActivity == null) return;
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        FirebaseMessaging.getInstance().deleteToken();
        XlUtil.clearPrefs(m_kActivity, PREFS, "fcm_token");
    }

    /* ---------------Storage--------------- */
    /** The file id is the number in the file's name: "save/slot3" gives 3, none gives 0. */
    private static void storageResult(int eventType, String path, Task<?> task, byte[] data) {
        String digits = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\D", "");
        int fileId = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        task.addOnCompleteListener(t -> {
            byte[] bytes = !t.isSuccessful() ? null : t.getResult() instanceof byte[] ? (byte[]) t.getResult() : data;
            if (bytes == null) Log.e(TAG, "storage " + eventType + " " + path + ": " + t.getException());
            if (m_kListener != null) m_kListener.onEventCall(eventType, fileId, bytes, bytes == null ? -1 : bytes.length);
        });
    }

    public static void UploadData(byte[] data, int size, String path) {
        byte[] bytes = Arrays.copyOf(data, size);
        storageResult(1, path, FirebaseStorage.getInstance().getReference(path).putBytes(bytes), bytes);
    }

    public static void DownloadData(String path) {
        storageResult(0, path, FirebaseStorage.getInstance().getReference(path).getBytes(10 * 1024 * 1024), null);
    }

    public static void DeleteData(String path) {
        storageResult(2, path, FirebaseStorage.getInstance().getReference(path).delete(), new byte[0]);
    }

    /* ---------------Performance--------------- */
    public static void performanceTraceStart(String name, HashMap<String, String> attributes) {
        Trace trace = FirebasePerformance.getInstance().newTrace(name);
        for (Map.Entry<String, String> e : attributes.entrySet()) trace.putAttribute(e.getKey(), e.getValue());
        trace.start();
        m_kTraces.put(name, trace);
    }

    public static void performanceTraceMetric(String name, String metric, int value) {
        Trace trace = m_kTraces.get(name);
        if (trace != null) trace.incrementMetric(metric, value);
    }

    public static void performanceTraceStop(String name) {
        Trace trace = m_kTraces.remove(name);
        if (trace != null) trace.stop();
    }

    /* ---------------Auth--------------- */
    /** Success sends the account (GetLoginAccountData), failure event + "_FAIL" with the reason. */
    private static void authResult(String event, Task<?> task) {
        task.addOnCompleteListener(t -> {
            if (t.isSuccessful()) {
                JXLSDKMgr.OtherEventsCB(event, GetLoginAccountData());
            } else {
                JXLSDKMgr.OtherEventsCB(event + "_FAIL", t.getException().getMessage());
            }
        });
    }

    private static AuthCredential googleCredential() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(m_kActivity);
        return account == null ? null : GoogleAuthProvider.getCredential(account.getIdToken(), null);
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
        if (user == null) {
            JXLSDKMgr.OtherEventsCB("XLSDK_FIREBASE_LINK_FAIL", "not signed in");
        } else {
            authResult("XLSDK_FIREBASE_LINK", user.linkWithCredential(googleCredential()));
        }
    }

    /** The signed-in account as JSON (uid, isAnonymous), or "" when nobody is signed in. */
    public static String GetLoginAccountData() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return "";
        Map<String, Object> account = new HashMap<>();
        account.put("uid", user.getUid());
        account.put("isAnonymous", user.isAnonymous());
        return new JSONObject(account).toString();
    }

    /* ---------------Database--------------- */
    /** The signed-in user's node; without one the event gets "0". */
    private static DatabaseReference userRef(String event) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) JXLSDKMgr.OtherEventsCB(event, "0");
        return user == null ? null : FirebaseDatabase.getInstance().getReference("users").child(user.getUid());
    }

    private static String toJson(Object value) {
        return value instanceof Map ? new JSONObject((Map<?, ?>) value).toString() : value == null ? "" : value.toString();
    }

    /** A write reports "1" when it succeeded, else "0". */
    private static void written(String event, Task<Void> task) {
        task.addOnCompleteListener(t -> JXLSDKMgr.OtherEventsCB(event, t.isSuccessful() ? "1" : "0"));
    }

    public static void getDataBaseUser() {
        DatabaseReference ref = userRef("XLSDK_FIREBASE_DB_GET");
        if (ref == null) return;
        ref.get().addOnCompleteListener(t -> JXLSDKMgr.OtherEventsCB("XLSDK_FIREBASE_DB_GET",
                t.isSuccessful() ? toJson(t.getResult().getValue()) : "0"));
    }

    /** A JSON object is stored as its fields, any other text as it is. */
    public static void setDataBaseUser(String data) {
        DatabaseReference ref = userRef("XLSDK_FIREBASE_DB_SET");
        if (ref == null) return;
        Object value = data;
        try {
            JSONObject obj = new JSONObject(data);
            HashMap<String, Object> fields = new HashMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, obj.get(key));
            }
            value = fields;
        } catch (Exception e) {
            Log.i(TAG, "setDataBaseUser: stored as text");
        }
        written("XLSDK_FIREBASE_DB_SET", ref.setValue(value));
    }

    public static void updateDataBaseUser(String key, String value) {
        DatabaseReference ref = userRef("XLSDK_FIREBASE_DB_UPDATE");
        if (ref != null) written("XLSDK_FIREBASE_DB_UPDATE", ref.updateChildren(Collections.singletonMap(key, value)));
    }

    /** Updating a field to null removes it. */
    public static void removeDataBaseUser(String key) {
        DatabaseReference ref = userRef("XLSDK_FIREBASE_DB_REMOVE");
        if (ref != null) written("XLSDK_FIREBASE_DB_REMOVE", ref.updateChildren(Collections.singletonMap(key, null)));
    }

    /** Each change of the node reaches the game as XLSDK_FIREBASE_DB_CHANGE. */
    public static void registerDataBaseListenerUser() {
        DatabaseReference ref = userRef("XLSDK_FIREBASE_DB_CHANGE");
        if (ref == null || m_kDBListener != null) return;
        m_kDBRef = ref;
        m_kDBListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                JXLSDKMgr.OtherEventsCB("XLSDK_FIREBASE_DB_CHANGE", toJson(snapshot.getValue()));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "database listener: " + error.getMessage());
            }
        });
    }

    public static void unregisterDataBaseListenerUser() {
        if (m_kDBRef != null) m_kDBRef.removeEventListener(m_kDBListener);
        m_kDBRef = null;
        m_kDBListener = null;
    }
}
