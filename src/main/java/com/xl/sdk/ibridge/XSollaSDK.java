package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;

/**
 * Xsolla Pay Station for XLSDK. Init keeps the merchant and project (flag 1: sandbox); a payment
 * opens Pay Station with the payment token that the game's server made, and its outcome goes to
 * the callback as XLSDK_XSOLLA_PAYMENT or XLSDK_XSOLLA_STORE_PAYMENT with the status (COMPLETED,
 * CANCELLED, UNKNOWN); without a callback of its own the game hears it through OtherEventsCB.
 */
public class XSollaSDK {
    private static final String TAG = "XSollaSDK";
    private static final int REQUEST_PAYSTATION = 6020;

    public interface IXSollaSDKCallBack {
        void onCallBack(String event, String result);
    }

    private static Activity m_kActivity = null;
    private static boolean m_bSandbox = false;
    private static IXSollaSDKCallBack m_kCallBack = null;
    private static String m_kEvent = "";

    public static void Init(Activity activity, int flag, String merchantId, String projectId) {
        Init(activity, flag, merchantId, projectId, JXLSDKMgr::OtherEventsCB);
    }

    public static void Init(Activity activity, int flag, String merchantId, String projectId, IXSollaSDKCallBack callBack) {
        Log.i(TAG, "Init merchant: " + merchantId + " project: " + projectId + " flag: " + flag);
        m_kActivity = activity;
        m_bSandbox = flag == 1;
        m_kCallBack = callBack;
    }

    public static boolean IsInit() {
        return m_kActivity != null;
    }

    private static void pay(String event, String token) {
        if (!IsInit()) return;
        m_kEvent = event;
        Intent intent = XPayments.createIntentBuilder(m_kActivity)
                .accessToken(new AccessToken(token))
                .isSandbox(m_bSandbox)
                .build();
        m_kActivity.startActivityForResult(intent, REQUEST_PAYSTATION);
    }

    /** uid is the payment token; shop only shows in the log. */
    public static void Payment(boolean shop, String uid) {
        Log.i(TAG, "Payment shop: " + shop);
        pay("XLSDK_XSOLLA_PAYMENT", uid);
    }

    public static void StorePayment(boolean shop, String uid, String platform) {
        Log.i(TAG, "StorePayment shop: " + shop + " platform: " + platform);
        pay("XLSDK_XSOLLA_STORE_PAYMENT", uid);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAYSTATION) return;
        XPayments.Result result = XPayments.Result.fromResultIntent(data);
        m_kCallBack.onCallBack(m_kEvent, result.getStatus().name());
    }
}
