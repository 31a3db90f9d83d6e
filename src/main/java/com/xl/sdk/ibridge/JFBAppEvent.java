/*
 * Turns game calls into Facebook app events. Every public method funnels into log, which passes an
 * event name and alternating key/value arguments to Firebase.toBundle and logs the resulting
 * bundle with the shared logger. Init must run before any event is logged, because log calls
 * m_kLogger without a null check.
 */
package com.xl.sdk.ibridge;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;

/** Facebook app events for XLSDK; the logger starts with the Facebook SDK (FacebookHandler). */
public class JFBAppEvent {
	/**
	 * Null until Init runs; each later Init replaces it.
	 */
	private static AppEventsLogger m_kLogger = null;

	static void Init(Context context) {
		m_kLogger = AppEventsLogger.newLogger(context);
	}

	private static void log(String name, Object... kv) {
		m_kLogger.logEvent(name, Firebase.toBundle(kv));
	}

	/**
	 * The three JSON entry points share one naming rule. FBEvent(7, obj), FBEvent("7", obj) and
	 * logEvent(7, obj) all log "xl_7", with obj's fields passed through Firebase.pairs as the
	 * parameters.
	 */
	public static void FBEvent(int type, JSONObject obj) { log("xl_" + type, Firebase.pairs(obj)); }
	public static void FBEvent(String type, JSONObject obj) { log("xl_" + type, Firebase.pairs(obj)); }
	public static void logEvent(int type, JSONObject obj) { log("xl_" + type, Firebase.pairs(obj)); }
	/**
	 * Purchase and checkout events send the price under "_valueToSum", alongside the product id
	 * and currency.
	 */
	public static void FBEventPurchased(float price, String productId, String currency) { log("fb_mobile_purchase", "_valueToSum", price, "fb_content_id", productId, "fb_currency", currency); }
	public static void FBEventTouchStart() { log("xl_touch_start"); }
	public static void FBEventCharacterMakeTry() { log("xl_character_make_try"); }
	public static void FBEventCharacterMakeOk(String racetype) { log("xl_character_make_ok", "racetype", racetype); }
	public static void FBEventBeginTutorial(String id) { log("xl_tutorial_begin", "fb_content_id", id); }
	/**
	 * Tutorial completion always sends "fb_success" as "1".
	 */
	public static void FBEventCompletedTutorial(String id) { log("fb_mobile_tutorial_completion", "fb_content_id", id, "fb_success", "1"); }
	public static void FBEventAchievedLevel(String level) { log("fb_mobile_level_achieved", "fb_level", level); }
	public static void FBEventSpentCredits(int gem, String gemeventid, String itemid) { log("fb_mobile_spent_credits", "_valueToSum", gem, "fb_content_type", gemeventid, "fb_content_id", itemid); }
	public static void FBEventContentView() { log("fb_mobile_content_view"); }
	public static void FBEventInitiatedCheckOut(float price, String productId, String currency) { log("fb_mobile_initiated_checkout", "_valueToSum", price, "fb_content_id", productId, "fb_currency", currency); }
	public static void FBEventPaymentInfo() { log("fb_mobile_add_payment_info"); }
	public static void FBEventPatchStart() { log("xl_patch_start"); }
	public static void FBEventPatchEnd() { log("xl_patch_end"); }
}
