/*
 * Holds a single static bridge reference and a set of static callbacks. Each callback passes its
 * own name and its arguments, in order and unchanged, to toEngine. Init can run more than once,
 * and each run replaces the stored bridge with a newly built one.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import engine.EngineGlue;

/**
 * The game's entry point: creates the bridge the game names ("XLSDK" or "ZCoreSDK"), starts it
 * and keeps it for the game and the com.xl.sdk helpers. The bridges report back through the
 * static callbacks below, which hand each result on to the engine.
 */
public class JXLSDKMgr {
    private static final String TAG = "JXLSDKMgr";
    private static JXLSDKInterface m_kSDK = null;

    public static JXLSDKInterface Init(Activity activity, ViewGroup viewGroup, String bridgeName) {
        // Only the exact string "ZCoreSDK" selects ZCoreSDK. Any other name, null included, builds
        // XLSDK, because equals is called on the literal.
        JXLSDKInterface sdk = "ZCoreSDK".equals(bridgeName) ? new ZCoreSDK() : new XLSDK();
        Log.i(TAG, "Init bridge: " + sdk.getClass().getSimpleName());
        // Stored before Inits runs, so code inside the bridge's start-up can already reach it
        // through GetSDK.
        m_kSDK = sdk;
        sdk.Inits(activity, viewGroup);
        return sdk;
    }

    /** The active bridge, or null before Init. */
    public static JXLSDKInterface GetSDK() {
        return m_kSDK;
    }

    /**
     * Logs at info level before sending, so every callback leaves one log line tagged JXLSDKMgr.
     */
    private static void toEngine(String name, Object... args) {
        Log.i(TAG, name);
        EngineGlue.send(name, args);
    }

    public static void OnLoginCB(String uid, String data) {
        toEngine("OnLoginCB", uid, data);
    }

    public static void OtherEventsCB(String event, String data) {
        toEngine("OtherEventsCB", event, data);
    }

    public static void onAgeViewQuotaCB(String quota, String orderKey) {
        toEngine("onAgeViewQuotaCB", quota, orderKey);
    }

    public static void onFirstViewFinish(String group, int count) {
        toEngine("onFirstViewFinish", group, count);
    }

    public static void onIAPPurchaseSuccess(String receipt, String payload) {
        toEngine("onIAPPurchaseSuccess", receipt, payload);
    }

    public static void onIAPPurchaseFail(String msg) {
        toEngine("onIAPPurchaseFail", msg);
    }

    public static void onIAPConsumeSuccess(String payload) {
        toEngine("onIAPConsumeSuccess", payload);
    }

    public static void onIAPConsumeFail(String msg) {
        toEngine("onIAPConsumeFail", msg);
    }

    public static void onGetFBLogined() {
        toEngine("onGetFBLogined");
    }

    public static void onGetFBLogout() {
        toEngine("onGetFBLogout");
    }

    public static void onGetFBInviteData(String data) {
        toEngine("onGetFBInviteData", data);
    }

    /**
     * The array and its size are forwarded as separate arguments; size is passed as given and is
     * not checked against data.length.
     */
    public static void onStorageCloudCB(int eventType, int fileId, byte[] data, int size) {
        toEngine("onStorageCloudCB", eventType, fileId, data, size);
    }

    public static void onFloatBallHideCallBack() {
        toEngine("onFloatBallHideCallBack");
    }

    public static void onAgreeViewOKCB() {
        toEngine("onAgreeViewOKCB");
    }

    public static void onJavaStartupPermissionCB(String result) {
        toEngine("onJavaStartupPermissionCB", result);
    }

    public static void onNotifyPause() {
        toEngine("onNotifyPause");
    }

    public static void onNotifyResume() {
        toEngine("onNotifyResume");
    }
}
