package com.xl.sdk.ibridge;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * AppsFlyer for XLSDK: starts the tracker with the game's dev key and turns each analytics call
 * into an AppsFlyer in-app event. Nothing is sent before Init.
 */
public class AppsFlyer {
    private static Activity m_kActivity = null;

    public static void Init(Activity activity, String devKey) {
        m_kActivity = activity;
        AppsFlyerLib.getInstance().init(devKey, null, activity);
        AppsFlyerLib.getInstance().start(activity);
    }

    private static void log(String name, Map<String, Object> values) {
        if (m_kActivity != null) AppsFlyerLib.getInstance().logEvent(m_kActivity, name, values);
    }

    /** Key and value pairs; a float price is kept as written (4.99f gives 4.99). */
    private static void log(String name, Object... kv) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            values.put((String) kv[i], kv[i + 1] instanceof Float ? Firebase.money((Float) kv[i + 1]) : kv[i + 1]);
        }
        log(name, values);
    }

    public static void AppsFlyerEvent(String type, JSONObject obj) {
        Map<String, Object> values = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, obj.opt(key));
        }
        log("xl_" + type, values);
    }

    public static void AppsFlyerEventPayment(float price, String productId, String currency) {
        log("af_purchase", "af_revenue", price, "af_content_id", productId, "af_currency", currency);
    }

    public static void AppsFlyerEventTouchStart() {
        log("xl_touch_start");
    }

    public static void AppsFlyerEventCharacterMakeTry() {
        log("xl_character_make_try");
    }

    public static void AppsFlyerEventCharacterMakeOk(String racetype) {
        log("xl_character_make_ok", "racetype", racetype);
    }

    public static void xlAppsFlyerEventBeginTutorial(String id) {
        log("xl_tutorial_begin", "af_content_id", id);
    }

    public static void xlAppsFlyerEventCompletedTutorial(String id) {
        log("af_tutorial_completion", "af_content_id", id, "af_success", true);
    }

    public static void AppsFlyerEventAchievedLevel(String level, String uid) {
        log("af_level_achieved", "af_level", level, "af_customer_user_id", uid);
    }

    public static void AppsFlyerEventSpentCredits(int gem, String gemeventid, String itemid) {
        log("af_spent_credits", "af_price", gem, "af_content_type", gemeventid, "af_content_id", itemid);
    }

    public static void AppsFlyerEventContentView() {
        log("af_content_view");
    }

    public static void AppsFlyerEventInitiatedCheckOut(float price, String productId, String currency) {
        log("af_initiated_checkout", "af_price", price, "af_content_id", productId, "af_currency", currency);
    }

    public static void AppsFlyerEventPaymentInfo() {
        log("af_add_payment_info");
    }

    public static void AppsFlyerEventPatchStart() {
        log("xl_patch_start");
    }

    public static void AppsFlyerEventPatchEnd() {
        log("xl_patch_end");
    }
}
