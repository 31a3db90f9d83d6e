package com.xl.sdk.ibridge;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook app events for XLSDK. The logger starts with the Facebook SDK (FacebookHandler);
 * nothing is sent before that.
 */
public class JFBAppEvent {
    private static AppEventsLogger m_kLogger = null;

    static void Init(Context context) {
        m_kLogger = AppEventsLogger.newLogger(context);
    }

    private static void log(String name, Bundle params) {
        if (m_kLogger != null) m_kLogger.logEvent(name, params);
    }

    private static void log(String name, double valueToSum, Bundle params) {
        if (m_kLogger != null) m_kLogger.logEvent(name, valueToSum, params);
    }

    public static void FBEvent(int type, JSONObject obj) {
        FBEvent(type + "", obj);
    }

    public static void FBEvent(String type, JSONObject obj) {
        log("xl_" + type, Firebase.toBundle(obj));
    }

    public static void logEvent(int type, JSONObject obj) {
        FBEvent(type + "", obj);
    }

    public static void FBEventPurchased(float price, String productId, String currency) {
        if (m_kLogger != null) {
            m_kLogger.logPurchase(new BigDecimal(Float.toString(price)), Currency.getInstance(currency),
                    Firebase.toBundle("fb_content_id", productId));
        }
    }

    public static void FBEventTouchStart() {
        log("xl_touch_start", null);
    }

    public static void FBEventCharacterMakeTry() {
        log("xl_character_make_try", null);
    }

    public static void FBEventCharacterMakeOk(String racetype) {
        log("xl_character_make_ok", Firebase.toBundle("racetype", racetype));
    }

    public static void FBEventBeginTutorial(String id) {
        log("xl_tutorial_begin", Firebase.toBundle("fb_content_id", id));
    }

    public static void FBEventCompletedTutorial(String id) {
        log("fb_mobile_tutorial_completion", Firebase.toBundle("fb_content_id", id, "fb_success", "1"));
    }

    public static void FBEventAchievedLevel(String level) {
        log("fb_mobile_level_achieved", Firebase.toBundle("fb_level", level));
    }

    public static void FBEventSpentCredits(int gem, String gemeventid, String itemid) {
        log("fb_mobile_spent_credits", gem, Firebase.toBundle("fb_content_type", gemeventid, "fb_content_id", itemid));
    }

    public static void FBEventContentView() {
        log("fb_mobile_content_view", null);
    }

    public static void FBEventInitiatedCheckOut(float price, String productId, String currency) {
        log("fb_mobile_initiated_checkout", Firebase.money(price),
                Firebase.toBundle("fb_content_id", productId, "fb_currency", currency));
    }

    public static void FBEventPaymentInfo() {
        log("fb_mobile_add_payment_info", null);
    }

    public static void FBEventPatchStart() {
        log("xl_patch_start", null);
    }

    public static void FBEventPatchEnd() {
        log("xl_patch_end", null);
    }
}
