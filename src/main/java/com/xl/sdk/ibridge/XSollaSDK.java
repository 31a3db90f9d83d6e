/*
 * Opens the Xsolla Pay Station screen for a payment token and reports its outcome through one
 * static callback. pay records which event started the screen. onActivityResult, which the host
 * activity must forward, passes the result status under that event. Init has to run first because
 * pay and onActivityResult use the fields it sets.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;

import com.xsolla.android.payments.XPayments;

/** Xsolla Pay Station (flag 1: sandbox); the outcome goes to the callback, else OtherEventsCB. */
public class XSollaSDK {
	private static final int REQUEST_PAYSTATION = 6020;

	public interface IXSollaSDKCallBack {
		void onCallBack(String event, String result);
	}

	private static Activity m_kActivity = null;
	private static boolean m_bSandbox = false;
	private static IXSollaSDKCallBack m_kCallBack = null;
	/**
	 * Only one event is held, so a second payment started before the first returns reports both
	 * results under the later event.
	 */
	private static String m_kEvent = "";

	public static void Init(Activity activity, int flag, String merchantId, String projectId) {
		Init(activity, flag, merchantId, projectId, JXLSDKMgr::OtherEventsCB);
	}

	public static void Init(Activity activity, int flag, String merchantId, String projectId, IXSollaSDKCallBack callBack) {
		m_kActivity = activity;
		m_bSandbox = flag == 1;
		m_kCallBack = callBack;
	}

	public static boolean IsInit() {
		return m_kActivity != null;
	}

	private static void pay(String event, String token) {
		m_kEvent = event;
		m_kActivity.startActivityForResult(XPayments.createIntentBuilder(m_kActivity).accessToken(token)
				.isSandbox(m_bSandbox).build(), REQUEST_PAYSTATION);
	}

	/** uid is the payment token. */
	public static void Payment(boolean shop, String uid) {
		pay("XLSDK_XSOLLA_PAYMENT", uid);
	}

	public static void StorePayment(boolean shop, String uid, String platform) {
		pay("XLSDK_XSOLLA_STORE_PAYMENT", uid);
	}

	/**
	 * Results with other request codes are ignored, which lets the host forward every activity
	 * result here.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PAYSTATION) m_kCallBack.onCallBack(m_kEvent, XPayments.Result.fromResultIntent(data).getStatus());
	}
}
