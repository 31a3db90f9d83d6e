/*
 * Sends the game's analytics to AppsFlyer as in-app events. Init starts the library with the dev
 * key and keeps the activity. Every event method then builds its parameter map through
 * Firebase.toMap, using the same key-value list form as the Firebase bridge, and logs it under a
 * fixed name.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;

/** AppsFlyer for XLSDK: each analytics call is an in-app event. */
public class AppsFlyer {
	private static Activity m_kActivity = null;

	public static void Init(Activity activity, String devKey) {
		m_kActivity = activity;
		// init returns the library, so start runs right after it with the same activity.
		AppsFlyerLib.getInstance().init(devKey, null, activity).start(activity);
	}

	private static void log(String name, Object... kv) {
		// Keys sit at even positions with each value after its key; a float such as a price
		// becomes the double its text shows.
		AppsFlyerLib.getInstance().logEvent(m_kActivity, name, Firebase.toMap(kv));
	}

	/**
	 * A JSON object's keys become the event's parameters, under "xl_" plus the type; for example,
	 * type "login" gives xl_login.
	 */
	public static void AppsFlyerEvent(String type, JSONObject obj) { log("xl_" + type, Firebase.pairs(obj)); }
	public static void AppsFlyerEventPayment(float price, String productId, String currency) { log("af_purchase", "af_revenue", price, "af_content_id", productId, "af_currency", currency); }
	public static void AppsFlyerEventTouchStart() { log("xl_touch_start"); }
	public static void AppsFlyerEventCharacterMakeTry() { log("xl_character_make_try"); }
	public static void AppsFlyerEventCharacterMakeOk(String racetype) { log("xl_character_make_ok", "racetype", racetype); }
	public static void xlAppsFlyerEventBeginTutorial(String id) { log("xl_tutorial_begin", "af_content_id", id); }
	public static void xlAppsFlyerEventCompletedTutorial(String id) { log("af_tutorial_completion", "af_content_id", id, "af_success", true); }
	public static void AppsFlyerEventAchievedLevel(String level, String uid) { log("af_level_achieved", "af_level", level, "af_customer_user_id", uid); }
	public static void AppsFlyerEventSpentCredits(int gem, String gemeventid, String itemid) { log("af_spent_credits", "af_price", gem, "af_content_type", gemeventid, "af_content_id", itemid); }
	public static void AppsFlyerEventContentView() { log("af_content_view"); }
	public static void AppsFlyerEventInitiatedCheckOut(float price, String productId, String currency) { log("af_initiated_checkout", "af_price", price, "af_content_id", productId, "af_currency", currency); }
	public static void AppsFlyerEventPaymentInfo() { log("af_add_payment_info"); }
	public static void AppsFlyerEventPatchStart() { log("xl_patch_start"); }
	public static void AppsFlyerEventPatchEnd() { log("xl_patch_end"); }
}
