/*
 * Connects a host game to account, billing, web payment, ads, analytics, push, web view, video and
 * asset-pack services on Android, and turns their callbacks into JXLSDKMgr callbacks. Inits must
 * run first: it stores the game Activity, builds the XlAccountAPI and handler objects, and
 * registers listeners that map each component's event codes or names onto game callbacks. After
 * that, most public methods return at once or give a default when no activity is stored, and
 * otherwise forward to a static helper or a handler. A purchase runs from
 * EventLog_purchase_showlist and EventLog_purchase_checkout through IAP_OrderStart or
 * Web_OrderStart to a success or failure callback, with an optional server pay check before
 * consumption. The purchase analytics events share a "tid" counter kept in SharedPreferences and
 * the product id remembered at checkout.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.StrictMode;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackStatus;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.xl.sdk.XlAccountAPI;
import com.xl.sdk.XlAgeView;
import com.xl.sdk.XlAgreeView;
import com.xl.sdk.XlBlockChain;
import com.xl.sdk.XlFirstViewAPI;
import com.xl.sdk.XlFloatWebViewActivity;
import com.xl.sdk.XlFloatWebViewFragment;
import com.xl.sdk.XlFloatingBall;
import com.xl.sdk.XlHttpDownloadAsynTask;
import com.xl.sdk.XlHttpLog;
import com.xl.sdk.XlPermissionCheck;
import com.xl.sdk.XlPhoto;
import com.xl.sdk.XlPlayVideo;
import com.xl.sdk.XlUtil;
import com.xl.sdk.XlWebPayData;
import com.xl.sdk.XlWebView;
import com.xl.sdk.XlWebViewActivity;
import com.xl.sdk.XlWebViewImp;
import com.xl.sdk.kotlinUtil;
import com.xl.sdk.push.XlPushMgr;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Implements JXLSDKInterface over one stored Activity plus handler objects. The handlers are
 * created in Inits or lazily by the share methods, and the rest of the SDK state lives in static
 * members of the helpers it calls.
 */
public class XLSDK implements JXLSDKInterface {

    /**
     * Returned by getSDKVersion and passed to XlHttpLog.Init and Firebase.Init, so log and
     * analytics records carry the same version string.
     */
    public final static String SDK_VERSION = "7.1.0";
    private final String TAG = "XLSDK";
    /**
     * Stays null until Inits runs. Most entry points test it and return early, so calls made
     * before Inits do nothing rather than reaching uninitialised helpers.
     */
    private Activity m_kActivity = null;
    /**
     * Created in Inits together with m_kActivity. Methods that guard only on m_kActivity, such as
     * SetSubmittal and OnAutoLogin, rely on both being set in the same call.
     */
    private XlAccountAPI m_xlAPI = null;
    /**
     * Set to true by OnLoginResult and cleared by the next pause event in OnLifeCycleResult, so
     * exactly one pause after a login result reaches the game without onNotifyPause.
     */
    private boolean m_bLoginResult = false;
    /**
     * Start time recorded by EventLog_patch_start and read by EventLog_patch_end. While it is 0,
     * patch_end reports a duration of 0 instead of a time measured from zero.
     */
    private long m_nPatchTimestamp = 0;

    // google iap
    private IAPHandler m_kIAPHandler;

    // facebook
    private FacebookHandler m_FacebookHandler;

    // twitter
    private TwitterSDK m_Twitter;

    /**
     * Product id from the most recent EventLog_purchase_checkout. The call-payment, cancel and
     * success events (902, 903, 904) log this value rather than the id of the order actually
     * started, and it stays "" until the first checkout.
     */
    private String m_kIapIdTemp = "";

    /**
     * Created on the first LineShare call and kept for later shares.
     */
    private LineSDK m_lineSDK = null;

    /**
     * Sends a single diagnostic event (code -1) holding the message and a memory snapshot. It
     * initialises XlHttpLog itself first, so it can be used even before Inits has set up logging.
     */
    private void xlDebugLog(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        // Re-running Init with the same version and URL resource makes sure the logger has its
        // endpoint before OnEventLog is called below.
        XlHttpLog.Init(activity, SDK_VERSION, XlUtil.GetStringResourceByName(activity, "xllog_url"));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(mi);
        // Dividing by 1048576 (1024 * 1024) turns bytes into whole megabytes, truncating: availMem
        // 3221225472 gives 3072.
        long availableMegs = mi.availMem / 1048576L;
        String totalMem = String.valueOf(mi.totalMem / 1048576L);

        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        JSONObject obj = new JSONObject();
        try {
            obj.put("log", message);
            obj.put("totalMem", totalMem);
            obj.put("remainMem", "" + availableMegs);
            // getTotalPss reports kilobytes, so dividing by 1024 gives megabytes for this process:
            // 204800 kB is logged as "200".
            obj.put("usedMem", "" + memoryInfo.getTotalPss() / 1024);
            obj.put("threshold", "" + (mi.threshold / 1048576L));
            // Every value is stored as a string, including the low-memory flag ("true" or
            // "false").
            obj.put("islowMem", mi.lowMemory + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Event code -1 is used only by this method here.
        XlHttpLog.OnEventLog(-1, obj);
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getAgeList() {
        return XlAccountAPI.getShowAgeList();
    }

    @Override
    public String getMobileRedirUrl(String mode) {
        return XlAccountAPI.getMobileRedirUrl(mode);
    }

    @Override
    public boolean isFragment() {
        // The same static flag decides in onDestroy whether the fragment or the activity form of
        // the floating web view is torn down.
        return XlAccountAPI.m_bIsFragment;
    }

    /* -----------------XLSDK callback--------------- */
    @Override
    public void setIsLogging(boolean isLogging) {
        XlAccountAPI.setIsLogging(isLogging);
    }

    @Override
    public void showAPIConnectionErrDialog(Activity activity, String msg, JSONObject jsondata) {
        XlAccountAPI.showAPIConnectionErrDialog(activity, msg, jsondata);
    }

    @Override
    public void callAccountNotifyOnEventListener(String _funcname, String msg) {
        // Until an XlAccountAPI has been constructed m_Inst is null, and the notification is
        // dropped without any error.
        if (XlAccountAPI.m_Inst != null) {
            XlAccountAPI.m_Inst.notifyOnEventListener(_funcname, msg);
        }
    }

    @Override
    public int getUserOpenAppStatus() {
        return XlAccountAPI.GetUserOpenApp();
    }

    @Override
    public void saveUserOpenAppStatus() {
        XlAccountAPI.SaveUserOpenApp();
    }

    @Override
    public String GetAppid() {
        return XlAccountAPI.GetAppid();
    }

    @Override
    public void SaveUserID(String uid) {
        XlAccountAPI.SaveUserID(uid);
    }

    @Override
    public String GetUserID() {
        return XlAccountAPI.GetUserID();
    }

    @Override
    public String GetCharid() {
        return XlAccountAPI.GetCharid();
    }

    @Override
    public String GetWorldid() {
        return XlAccountAPI.GetWorldid();
    }

    @Override
    public String GetChannel() {
        return XlAccountAPI.GetChannel();
    }

    @Override
    public String GetSessionID() {
        return XlAccountAPI.GetSessionID();
    }

    @Override
    public String GetADID() {
        return XlAccountAPI.GetADID();
    }

    @Override
    public void SaveEUConsentMode(String uid) {
        XlAccountAPI.SaveEUConsentMode(uid);
    }

    @Override
    public String GetEUConsentMode() {
        return XlAccountAPI.GetEUConsentMode();
    }

    @Override
    public void sendPushTokenToXLSDKUrl(String token) {
        XlAccountAPI.sendPushTokenToXLSDKUrl(token);
    }

    @Override
    public void SetRemotoConfigData(JSONObject obj) {
        XlAccountAPI.SetRemotoConfigData(obj);
    }

    /* -----------------XLSDK FUNC----------------- */
    @Override
    public void Inits(Activity activity, ViewGroup viewMgr) {

        // The order below matters: the activity is stored first because every later component init
        // and every listener body reads m_kActivity.
        Log.i(TAG, "XLSDK Init Start! Version: " + SDK_VERSION);

        m_kActivity = activity;

        /* Init Internal API */
        XlUtil.setActivity(m_kActivity);
        /* Init Bugly */
        BuglySDK.Init(m_kActivity);
        /* Init Account API */
        m_xlAPI = new XlAccountAPI(m_kActivity, viewMgr);
        // Login outcomes from the account API are routed to OnLoginResult, which builds the JSON
        // sent to the game on success.
        m_xlAPI.setOnLoginProcessListener(new XlAccountAPI.OnLoginProcessListener() {

            @Override
            public void onCompleted(int errCode) {
                OnLoginResult(errCode);
            }
        });
        // Fires when an account is created for the first time; OnFirstRegisterResult only logs it.
        m_xlAPI.setOnRegiserProcessListener(new XlAccountAPI.OnRegiserProcessListener() {

            @Override
            public void onCompleted(String uid) {
                OnFirstRegisterResult(uid);
            }
        });
        // Lifecycle event codes are interpreted in OnLifeCycleResult, where 5 and 4 are handled
        // and all other codes are ignored.
        m_xlAPI.setOnLifeCycleListener(new XlAccountAPI.OnLifeCycleListener() {
            @Override
            public void onCompleted(int eventtype) {
                OnLifeCycleResult(eventtype);
            }
        });
        // Dispatches account-API events by name. Names with no case are ignored. The cases cast
        // params entries directly, so each expects its arguments at the positions and types it
        // reads, such as a String at params[0].
        m_xlAPI.setOnEventListener(new XlAccountAPI.OnEventListener() {
            @Override
            public void onEventCall(String funcName, Object... params) {
                switch (funcName) {
                    case "xpay_ga_event": {
                        // Joins the String parameters onto "xplus" with underscores and skips any
                        // other types: params ("pay", "ok", 3) give "xplus_pay_ok". The result is
                        // only logged.
                        StringBuilder eventValue = new StringBuilder("xplus");
                        for (Object param : params) {
                            if (param instanceof String) {
                                eventValue.append("_").append(param);
                            }
                        }
                        Log.i(TAG, "xpay_ga_event: " + eventValue.toString());
                    }
                    break;
                    case "logout_finish": {
                        JXLSDKMgr.OtherEventsCB("XLSDK_LOGOUT", "");
                    }
                    break;
                    case "twitter_share_succ": {
                        JXLSDKMgr.OtherEventsCB("XLSDK_TWITTER_SHARE_SUCC", (String) params[0]);
                    }
                    break;
                    case "lang_translate": {
                        JXLSDKMgr.OtherEventsCB("XLSDK_LANG_TRANS", (String) params[0]);
                    }
                    break;
                    case "login_cancel": {
                        // Clears the logging flag before telling the game, just as OnLoginResult
                        // does, so a later login attempt is not treated as still running.
                        XlAccountAPI.setIsLogging(false);
                        JXLSDKMgr.OtherEventsCB("XLSDK_LOGIN_CANCEL", "");
                    }
                    break;
                    case "social_share": {
                        JXLSDKMgr.OtherEventsCB("XLSDK_SOCIAL_SHARE_SUCC", "");
                    }
                    break;
                    case "ageview_getquota": {
                        // The age view is hidden before the two quota strings are passed on to the
                        // game.
                        XlAgeView.getInstance().hideAgeView();
                        JXLSDKMgr.onAgeViewQuotaCB((String) params[0], (String) params[1]);
                    }
                    break;
                    case "webpay_success": {
                        // Logs success event 904 with the checkout product id, then reports the
                        // transaction id together with the payload stored in XlWebPayData. In
                        // pay-check mode 1, Web_OrderFinish follows at once and reports consume
                        // success with that payload.
                        EventLog_purchase_successpayment();
                        String transaction_id = (String) params[0];
                        String payload = XlWebPayData.getInst().m_xlPayload;
                        String productid = XlWebPayData.getInst().m_xlProductId;
                        JXLSDKMgr.onIAPPurchaseSuccess(transaction_id, payload);
                        if (m_xlAPI.GetPayCheckMode() == 1) {
                            Web_OrderFinish(productid, payload);
                        }
                    }
                    break;
                    case "webpay_fail": {
                        // Runs on the UI thread because it shows a dialog. params[0] must be JSON
                        // with an "errmsg" field; if parsing or that lookup throws, the exception
                        // is caught after the cancel event and before onIAPPurchaseFail, so the
                        // game gets no failure callback.
                        m_kActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EventLog_purchase_cancelpayment();
                                    JSONObject obj = new JSONObject((String) params[0]);
                                    String msg = obj.getString("errmsg");

                                    JXLSDKMgr.onIAPPurchaseFail((String) params[0]);

                                    // The OK button has an empty handler; the dialog only
                                    // dismisses.
                                    XlUtil.GetDialog(m_kActivity, "IAP Info", msg)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                    // Handles the server pay-check reply started by OnIAPPayCheck. Status "1" or
                    // "-2" leads to consuming the product, while any other status hands the raw
                    // reply string to onIAPConsumeFail. A missing field throws and is caught, so
                    // neither path runs.
                    case "iap_pay_check_result": {
                        try {
                            String resultstr = (String) params[0];
                            JSONObject obj = new JSONObject(resultstr);
                            String status = obj.getString("status");
                            if (status.contentEquals("1") || status.contentEquals("-2")) {
                                String productid = obj.getString("product_id");
                                String payload = obj.getString("payload");
                                Log.i(TAG, String.format("pay_check result:%s product: %s payload: %s", status, productid, payload));
                                // make analytics purchase event
                                ProductDetails productDetails = m_kIAPHandler.getPurchaseItemDetails(productid);
                                // Purchase analytics fire only for status "1" and only when
                                // product details for that id are cached; a "-2" reply is consumed
                                // without any revenue event.
                                if (productDetails != null && status.contentEquals("1")) {
                                    // priceAmountMicros / 1000000 = price, divided as float (4990000 gives 4.99)
                                    float price = m_kIAPHandler.getPriceAmountMicros(productDetails) / 1000000f;
                                    String currencyCode = m_kIAPHandler.getPriceCurrencyCode(productDetails);
                                    Log.i(TAG, String.format("pay_check success! product: %s", productDetails.toString()));
                                    Log.i(TAG, String.format("pay_check purchase event! price: %f currencyCode: %s", price, currencyCode));
                                    AppsFlyer.AppsFlyerEventPayment(price, productid, currencyCode);
                                    JFBAppEvent.FBEventPurchased(price, productid, currencyCode);
                                    Firebase.EventPayment(price, productid, currencyCode);

                                    // Event 905 reads the current tid without incrementing it, so
                                    // it carries the same tid as the showlist and checkout events
                                    // of this purchase.
                                    JSONObject eventjson = new JSONObject();
                                    try {
                                        eventjson.put("tid", GetTid());
                                        eventjson.put("productid", productid);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    XlHttpLog.OnEventLog(905, eventjson);
                                    Firebase.FirebaseEvent(905, eventjson);
                                    JFBAppEvent.FBEvent(905, eventjson);
                                }
                                // Consume IAP product
                                m_kIAPHandler.ConsumeItem(productid, payload);
                            } else {
                                JXLSDKMgr.onIAPConsumeFail(resultstr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case "firstview_finish": {
                        // params[1] must be an Integer (boxed int); any other type fails the cast.
                        JXLSDKMgr.onFirstViewFinish((String) params[0], (Integer) params[1]);
                    }
                    break;
                    case "webpay_check_receipt": {
                        // The receipt-check message is only written to the log, on the UI thread;
                        // the game is not notified.
                        m_kActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, (String) params[0]);
                            }
                        });
                    }
                    break;

                }
            }
        });

        /* Init Facebook API */
        m_FacebookHandler = new FacebookHandler(m_kActivity);
        // Only three Facebook event names are mapped; any other name is ignored.
        m_FacebookHandler.setOnEventListener(new FacebookHandler.OnEventListener() {
            @Override
            public void onEventCall(String eventName, Object... params) {
                if (eventName.contentEquals("FBLogin")) {
                    JXLSDKMgr.onGetFBLogined();
                } else if (eventName.contentEquals("FBInviteData")) {
                    // The String parameters are joined with no separator between them: ("a", "b")
                    // becomes "ab".
                    StringBuilder invitedata = new StringBuilder();
                    for (Object param : params) {
                        if (param instanceof String) {
                            invitedata.append(param);
                        }
                    }
                    Log.i(TAG, "SendFBInvite=" + invitedata.toString());
                    JXLSDKMgr.onGetFBInviteData(invitedata.toString());
                } else if (eventName.contentEquals("FBShareSuccess")) {
                    JXLSDKMgr.OtherEventsCB("XLSDK_FB_SHARE_SUCC", (String) params[0]);
                }
            }
        });

        /* Init Analytics */
        AppsFlyer.Init(m_kActivity, XlUtil.GetStringResourceByName(m_kActivity, "appflyer_devkey"));

        // Firebase, Google billing and AdMob are set up only when Play Services are present.
        // Without them m_kIAPHandler stays null, so IAP_OrderStart returns false and
        // GetIAPStoreList returns "".
        if (XlUtil.hasGooglePlayServices(m_kActivity)) {
            /* Init Firebase */
            if (XlUtil.GetIntResourceByName(m_kActivity, "xlgoogle_firebase_disable") == 1) {
                Log.i(TAG, "Google firebase disable");
            } else {
                // Only Firebase.Init is skipped when the disable resource is 1; the storage
                // listener and the emulator crash key below are still registered.
                Firebase.Init(m_kActivity, SDK_VERSION);
            }
            Firebase.setOnEventListener(new Firebase.OnEventListener() {
                @Override
                public void onEventCall(int eventType, int nFileId, byte[] data, int nFileSize) {
                    JXLSDKMgr.onStorageCloudCB(eventType, nFileId, data, nFileSize);
                }
            });
            // Records whether the device looks like an emulator as a crash-report key.
            Firebase.SetCrashLog("isEmulator", XlUtil.getEmulator());

            /* Init Google IAP */
            m_kIAPHandler = new IAPHandler(m_kActivity, 0);
            // Only property mode 0 is handled; billing events reported with any other mode are
            // ignored.
            m_kIAPHandler.setOnEventListener(new IAPHandler.OnEventListener() {
                @Override
                public void onEventCall(int propmode, int eventcode, String... params) {
                    if (propmode == 0) {
                        // 1: purchase fail, 2: purchase success, 3: consume fail, 4: consume success
                        switch (eventcode) {
                            case 1:
                                // The dialog is posted to the UI thread, but onIAPPurchaseFail
                                // below is called at once on the current thread, so the game can
                                // receive the failure before the dialog appears.
                                m_kActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (params[0].contains("-1005")) {
                                            // -1005 = user cancel
                                            EventLog_purchase_cancelpayment();
                                        } else {
                                            String msg = params[0];
                                            // -1002 error: append a hint for the user to check the google account status
                                            if (params[0].contains("-1002")) {
                                                String res_msg = "";
                                                // A lookup result of 0 means the string resource is
                                                // absent; the message still gets the two newlines
                                                // and an empty hint, so "Error -1002" becomes "Error
                                                // -1002\n\n".
                                                int strid = XlUtil.GetResourseIdByName(m_kActivity, "string", "x_google_iap_1002_msg");
                                                if (strid != 0) {
                                                    res_msg = m_kActivity.getResources().getString(strid);
                                                }
                                                msg += "\n\n";
                                                msg += res_msg;
                                            }

                                            XlUtil.GetDialog(m_kActivity, "IAP Info", msg)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                });
                                JXLSDKMgr.onIAPPurchaseFail(params[0]);
                                break;
                            case 2:
                                // On success the 904 event is logged first. In pay-check mode 1
                                // the game receives an empty receipt and the server check starts,
                                // with its reply arriving as "iap_pay_check_result"; otherwise the
                                // game gets the receipt itself and no consume is started here.
                                EventLog_purchase_successpayment();
                                String receipt = params[0];
                                String payload = params[1];
                                if (m_xlAPI.GetPayCheckMode() == 1) {
                                    JXLSDKMgr.onIAPPurchaseSuccess("", payload);
                                    m_xlAPI.OnIAPPayCheck(receipt, payload);
                                } else {
                                    JXLSDKMgr.onIAPPurchaseSuccess(receipt, payload);
                                }
                                break;
                            case 3:
                                // Consume results are passed through untouched: code 3 to
                                // onIAPConsumeFail and code 4 to onIAPConsumeSuccess.
                                JXLSDKMgr.onIAPConsumeFail(params[0]);
                                break;
                            case 4:
                                JXLSDKMgr.onIAPConsumeSuccess(params[0]);
                                break;
                        }
                    }
                }
            });

            /* Init AdMob */
            if (XlUtil.GetIntResourceByName(m_kActivity, "xlgoogle_ads_disable") == 1) {
                Log.i(TAG, "google admob disable");
            } else {
                // AdMob events are forwarded with their first parameter only, so each event must
                // carry at least one parameter.
                AdMob.Init(m_kActivity, new AdMob.IAdMobEvent() {
                    @Override
                    public void onEvent(String evt, String... param) {
                        JXLSDKMgr.OtherEventsCB(evt, param[0]);
                    }
                });
            }
        }

        /* Init WebViewMgr */
        XlWebView.getInstance().Init(m_kActivity, viewMgr);

        /* Init Float Ball */
        XlFloatingBall.getInstance().Init(m_kActivity, viewMgr, new XlFloatingBall.OnEventListener() {
            @Override
            public void onEventCall(int evtType, String... params) {
                // Only event type 1 from the floating ball is forwarded, as a hide notification.
                if (evtType == 1) {
                    JXLSDKMgr.onFloatBallHideCallBack();
                }
            }
        });

        /* Init AgeView*/
        XlAgeView.getInstance().Init(m_kActivity, viewMgr, new XlAgeView.OnEventListener() {
            @Override
            public void onEventCall(int evtType, String... params) {
                if (evtType == 1) {
                    // Age-view confirmation (type 1) passes five parameters to OnPayPrepare, so
                    // that event must carry at least five values.
                    m_xlAPI.OnPayPrepare(params[0], params[1], params[2], params[3], params[4]);
                }
            }
        });

        /* Init AgreeView*/
        XlAgreeView.getInstance().Init(m_kActivity, viewMgr, new XlAgreeView.OnEventListener() {
            @Override
            public void onEventCall(int evtType, String... params) {
                if (evtType == 1) {
                    // Only event type 1 from the agreement view is forwarded, as the OK callback.
                    JXLSDKMgr.onAgreeViewOKCB();
                }
            }
        });

        /* Init PlayVideo*/
        XlPlayVideo.getInstance().Init(m_kActivity, viewMgr, new XlPlayVideo.OnEventListener() {
            @Override
            public void onEventCall(String funcName, String... params) {
                // Only the start and finish video events are forwarded; any other name is ignored.
                switch (funcName) {
                    case "video_start":
                        JXLSDKMgr.OtherEventsCB("XLSDK_PLAYVIDEO_START", "");
                        break;
                    case "video_finish":
                        JXLSDKMgr.OtherEventsCB("XLSDK_PLAYVIDEO_FINISH", "");
                        break;
                }
            }
        });

        /* Init Push*/
        XlPushMgr.init(m_kActivity);

        /* Init AudienceNetwork AD */
        if (XlUtil.GetIntResourceByName(m_kActivity, "xlgoogle_ads_disable") == 1) {
            // AudienceNetwork reads the same "xlgoogle_ads_disable" resource as AdMob, so one
            // setting turns off both ad networks. Unlike AdMob, this init runs whether or not Play
            // Services are present.
            Log.i(TAG, "AudienceNetwork(facebook.ads) disable");
        } else {
            AudienceNetworkSDK.Init(m_kActivity, new AudienceNetworkSDK.IAudienceNetworkEvent() {
                @Override
                public void onEvent(String evt, String... param) {
                    JXLSDKMgr.OtherEventsCB(evt, param[0]);
                }
            });
        }

        /* Init PermissionCheck*/
        XlPermissionCheck.getInstance(m_kActivity).setOnEventListener(new XlPermissionCheck.OnEventListener() {
            @Override
            public void onEventCall(int eventcode, String... param) {
                // The startup case sends the text after the first colon: "a:b" gives "b". A value
                // without a colon makes msg[1] out of range, while the request case (1001)
                // forwards the whole unsplit string.
                String[] msg = param[0].split(":");
                // 1000: startup permission result, 1001: permission request result
                switch (eventcode) {
                    case 1000:
                        JXLSDKMgr.onJavaStartupPermissionCB(msg[1]);
                        JXLSDKMgr.OtherEventsCB("XLSDK_PERMISSION_STARTUP", msg[1]);
                        break;
                    case 1001:
                        JXLSDKMgr.OtherEventsCB("XLSDK_PERMISSION_REQUEST", param[0]);
                        break;
                }
            }
        });

        /* Init AIHelp */
        AIHelp.getInstance(m_kActivity).Init();

        /* Init Albumpicture */
        XlPhoto.getInstance(m_kActivity).setOnEventListener(new XlPhoto.OnEventListener() {
            @Override
            public void onEventCall(String funcName, String... params) {
                // Photo events are forwarded under the component's own function name, with only
                // the first parameter.
                JXLSDKMgr.OtherEventsCB(funcName, params[0]);
            }
        });

        // An absent "xldisplaycutout" resource leaves the flag at 0. Any value other than 1 calls
        // AvoidDisplayCutoutArea, so only 1 skips it.
        int enableFlag = 0;
        int id = XlUtil.GetResourseIdByName(m_kActivity, "integer", "xldisplaycutout");
        if (id != 0) enableFlag = m_kActivity.getResources().getInteger(id);

        if (enableFlag != 1) {
            XlUtil.AvoidDisplayCutoutArea(m_kActivity);
        }

        /* Init Recaptcha */
        RecaptchaMgr.getInstance(m_kActivity).Init();
        // Init runs before the listener is attached; recaptcha results are forwarded under the
        // manager's own function name with the first parameter.
        RecaptchaMgr.getInstance(m_kActivity).setOnEventListener(new RecaptchaMgr.OnEventListener() {
            @Override
            public void onEventCall(String funcName, String... params) {
                JXLSDKMgr.OtherEventsCB(funcName, params[0]);
            }
        });

        /* Init PlayGamesServices */
        if (XlUtil.GetIntResourceByName(m_kActivity, "xlgoogle_pgs_enable") == 1) {
            PlayGamesServicesMgr.getInstance(m_kActivity).Init();
        } else {
            Log.i(TAG, "GooglePlay Game Services disable");
        }

        /* Init Twitter */
        TwitterAPI.getInstance(m_kActivity);

        // XlHttpLog is initialised with the same version and URL resource that xlDebugLog uses.
        XlHttpLog.Init(m_kActivity, SDK_VERSION, XlUtil.GetStringResourceByName(m_kActivity, "xllog_url"));

        // Strict mode is opt-in through an integer resource and applies to the thread that called
        // Inits.
        if (XlUtil.GetIntResourceByName(m_kActivity, "xlstrictmode") == 1) {
            startStrictMode();
        }

        Log.i(TAG, "XLSDK Init End");
    }

    /**
     * Sets a StrictMode thread policy on the calling thread only. detectAll already covers disk
     * reads and writes, and penaltyLog means violations are only logged, never fatal.
     */
    void startStrictMode() {
        StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
        StrictMode.ThreadPolicy policy = builder
                .detectDiskReads()
                .detectDiskWrites()
                .detectAll()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);
        Log.i(TAG, "startStrictMode");
    }

    /**
     * Reads the "google_ads_native" string resource: "1" shows a native ad and any other number a
     * rewarded video. A non-numeric value is logged and nothing is shown, while an absent resource
     * falls back to a rewarded video.
     */
    @Override
    public void ShowRewardAd(String _kADUnitID) {
        // Ad display is posted to the UI thread, so this returns before the ad is shown; outcomes
        // come back through the AdMob event listener set in Inits.
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int strid = XlUtil.GetResourseIdByName(m_kActivity, "string", "google_ads_native");
                if (strid != 0) {
                    try {
                        int iNativeAds = Integer.parseInt(m_kActivity.getResources().getString(strid));
                        if (iNativeAds == 1) {
                            AdMob.showNativeAd(_kADUnitID);
                        } else {
                            AdMob.showRewardedVideoAd(_kADUnitID);
                        }
                    } catch (NumberFormatException ex) {
                        Log.d(TAG, ex.getMessage());
                    }
                } else {
                    AdMob.showRewardedVideoAd(_kADUnitID);
                }
            }
        });
    }

    /**
     * Like the other ad calls below, this posts to the UI thread and returns at once; results
     * arrive through the listener registered in Inits.
     */
    @Override
    public void ShowBannerAd(String _kADUnitID) {
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMob.showBannerAd(_kADUnitID);
            }
        });

    }

    @Override
    public void ShowInterstitialAd(String _kADUnitID) {
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMob.showInterstitialAd(_kADUnitID);
            }
        });
    }

    @Override
    public void ShowNativeAd(String _kADUnitID) {
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMob.showNativeAd(_kADUnitID);
            }
        });
    }

    /**
     * The FB-named ad calls go to AudienceNetworkSDK, whose events are forwarded through the
     * listener registered in Inits.
     */
    @Override
    public void ShowFBRewardAd(String _kPlacementID) {
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudienceNetworkSDK.showRewardedAd(_kPlacementID);
            }
        });
    }

    @Override
    public void ShowFBBannerAd(String _kPlacementID) {
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudienceNetworkSDK.showBannerAd(_kPlacementID);
            }
        });
    }

    @Override
    public void ShowFBInterstitialAd(String _kPlacementID) {
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudienceNetworkSDK.showInterstitialAd(_kPlacementID);
            }
        });
    }

    @Override
    public String GetDeviceLanguage(int _nMode) {
        return XlUtil.getDeviceLanguage(_nMode);
    }

    @Override
    public void SetLanguage(String language) {
        if (m_kActivity == null) {
            return;
        }
        XlUtil.setLanguage(m_kActivity, language);
    }

    @Override
    public void SetSubmittal(int submittal) {
        if (m_kActivity == null) {
            return;
        }
        m_xlAPI.SetSubmittal(submittal);
    }

    @Override
    public String getUrlScheme() {
        return XlAccountAPI.m_kURLSchemeTemp;
    }

    @Override
    public String getDeviceID() {
        return XlUtil.getDeviceID(m_kActivity);
    }

    @Override
    public String getChannel() {
        return XlAccountAPI.GetChannel();
    }

    /**
     * The absence of the "xltrans_key" string resource selects TranslateAPI, and its presence
     * selects GoogleTranslateAPI. No result is returned here.
     */
    @Override
    public void LanguageTranslate(String msg, String lang) {
        if ((m_kActivity == null) || (m_xlAPI == null)) {
            return;
        }
        Log.i(TAG, String.format("LanguageTranslate: %s lang: %s", msg, lang));
        if (XlUtil.GetResourseIdByName(m_kActivity, "string", "xltrans_key") == 0) {
            m_xlAPI.TranslateAPI(msg, lang);
        } else {
            m_xlAPI.GoogleTranslateAPI(msg, lang);
        }
    }

    /*
     * -----------------ANDROID FUNC-------------------
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (m_kActivity == null) {
            return;
        }

        // Used only for the log line; "null" is printed when there is no intent or no extras.
        String intentbundledata = "null";
        if ((data != null) && (data.getExtras() != null)) intentbundledata = "" + data.getExtras().toString();

        Log.i(TAG, String.format("onActivityResult! requestCode: %d resultCode: %d intent: %s",
                requestCode, resultCode, intentbundledata));

        // The same result is passed to every component that exists; nothing here filters on
        // requestCode, so each receiver must ignore codes that are not its own.
        if (m_xlAPI != null) XlAccountAPI.onActivityResult(requestCode, resultCode, data);
        if (m_FacebookHandler != null) m_FacebookHandler.onActivityResult(requestCode, resultCode, data);
        if (m_Twitter != null) m_Twitter.onActivityResult(requestCode, resultCode, data);
        if (XlFloatWebViewFragment.getInstance() != null)
            XlFloatWebViewFragment.getInstance().onActivityResult(requestCode, resultCode, data);

        // XSolla receives results only after XSolla_Init has run.
        if (XSollaSDK.IsInit()) {
            XSollaSDK.onActivityResult(requestCode, resultCode, data);
        }

        // Always called last. It logs and returns for any request code other than the KYC one.
        KYCAppActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the result of the KYC activity that GetQueryData mode 998 launches with request code
     * 11253. RESULT_CANCELED and a null intent return without a game callback; RESULT_OK with
     * extras reports "XLSDK_KYC".
     */
    void KYCAppActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 11253) {
            Log.i(TAG, "KYC app RequestCode error: " + requestCode);
            return;
        }

        // Result codes other than RESULT_CANCELED and RESULT_OK fall through without any callback.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "KYC app User cancel!");
            return;
        }

        if (intent == null) {
            Log.i(TAG, "KYC app return intent data is null");
            return;
        }

        // This check comes after the null-intent check, so an OK result with no intent is only
        // logged.
        if (resultCode == Activity.RESULT_OK) {
            // 从Extra从获取返回的数据
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.i(TAG, "KYC app return. data: " + intent.getExtras().toString());
                // 获取Bundle里所有的key
                for (String key : bundle.keySet()) {
                    // Bundle.getString returns null for a non-String value, so keys such as the
                    // int "status" are logged as "null".
                    Log.i(TAG, "bundle key:" + key + " value:" + bundle.getString(key));
                }

                // 获取KYC的结果status
                int status = bundle.getInt("status");
                if (status == 1) {
                    Log.i(TAG, "KYC app success.");
                    JXLSDKMgr.OtherEventsCB("XLSDK_KYC", bundle.getString("data"));
                } else {
                    Log.i(TAG, "KYC app fail.");
                    JXLSDKMgr.OtherEventsCB("XLSDK_KYC", "");
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "onRequestPermissionsResult! requestCode:" + requestCode);

        // The permission result goes in turn to the permission checker, the float web view
        // fragment when one exists, the photo helper and the Kotlin utility; each decides for
        // itself whether the request code is its own.
        XlPermissionCheck.getInstance(m_kActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (XlFloatWebViewFragment.getInstance() != null) {
            XlFloatWebViewFragment.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (XlPhoto.getInstance(m_kActivity) != null) {
            XlPhoto.getInstance(m_kActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        kotlinUtil.Companion.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*
     * -----------------ACTIVITY FUNC-------------------
     */
    @Override
    public void onStart() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "onStop");
    }

    @Override
    public void onPause() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "onPause");
        // Video and AdMob are paused with the activity and resumed in onResume.
        XlPlayVideo.getInstance().Pause();
        AdMob.onPause();
    }

    @Override
    public void onResume() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "onResume");
        // The IAP handler exists only when Play Services were found in Inits, so it is
        // null-checked here.
        if (m_kIAPHandler != null) m_kIAPHandler.onResume();
        XlPlayVideo.getInstance().Resume();
        AdMob.onResume();
        XlPushMgr.onResume();
    }

    /**
     * Uses the activity passed in, not the stored one, and does not test m_kActivity. The fragment
     * or activity floating web view is torn down according to XlAccountAPI.m_bIsFragment, before
     * logging is shut down.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "onDestroy");
        if (XlAccountAPI.m_bIsFragment) {
            XlFloatWebViewFragment.onDestroy(activity);
        } else {
            XlFloatWebViewActivity.onDestroy(activity);
        }
        XlFirstViewAPI.onDestroy(activity);
        XlHttpLog.Shutdown();
        if (m_kIAPHandler != null) m_kIAPHandler.onDestroy();
        NetworkHandler.getInstance().onUnregisterNetworkReceiver();
        AdMob.onDestroy();
        RecaptchaMgr.getInstance(activity).onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "onNewIntent");
        if (m_xlAPI != null) {
            // Deep links delivered to an already running activity are parsed here; the second
            // argument is true on this path.
            m_xlAPI.ParsingDeepLink(intent, true);
        }
    }

    /*
     * -----------------PUBLIC FUNC-------------------
     */

    void OnLifeCycleResult(int eventType) {
        // 5: paused, 4: resumed
        switch (eventType) {
            // The first pause after a login result is swallowed and the flag is reset, so later
            // pauses report normally. Trace: login completes (flag true), event 5 (no
            // onNotifyPause, flag false), event 5 again (onNotifyPause). Resume (4) is always
            // reported.
            case 5:
                if (!m_bLoginResult) {
                    JXLSDKMgr.onNotifyPause();
                }
                m_bLoginResult = false;
                break;
            case 4:
                JXLSDKMgr.onNotifyResume();
                break;
        }
    }

    @Override
    public void OnLogin() {
        if (m_kActivity == null) {
            return;
        }
        // Login is static on XlAccountAPI; its result arrives through the listener set in Inits
        // and ends in OnLoginResult.
        XlAccountAPI.Login();
    }

    @Override
    public void OnAutoLogin(int mode) {
        if (m_kActivity == null) {
            return;
        }
        m_xlAPI.AutoLogin(mode);
    }

    @Override
    public void OnLogout(int mode) {
        if (m_kActivity == null) {
            return;
        }
        XlAccountAPI.Logout(mode);
    }

    @Override
    public int GetLoginStatus() {
        return XlAccountAPI.GetLoginStatus();
    }

    @Override
    public void OnCallGameStart(String aid, String cid, String sid, String cname) {
        if (m_kActivity == null) {
            return;
        }

        // Stores the character, world and name on the account API first, so later SDK calls that
        // read GetCharid or GetWorldid (wallet, KYC) see this character.
        m_xlAPI.SetCharid(cid);
        m_xlAPI.SetWorldid(sid);
        m_xlAPI.SetCharName(cname);

        // The account, world and character ids also tag crash reports in Firebase and Bugly, and
        // AIHelp receives the account, world and name.
        Firebase.SetGameStartCrashLog(aid, sid, cid);
        AIHelp.updateUserInfo(aid, sid, cname);
        BuglySDK.SetGameStart(aid, sid, cid);

        m_xlAPI.PromotionAPI();

        // Retry unfinished IAP orders
        IAP_OrderRetry();
        Log.i(TAG, "OnCallGameStart! aid:" + aid + " cid:" + cid + " sid:" + sid + " cname:" + cname);
    }

    @Override
    public void OnCallGameStart(String aid, String cid, String sid, String cname, String extradata) {
        if (m_kActivity == null) {
            return;
        }
        // The extra JSON is parsed before the shared game-start path runs, so whatever it sets is
        // in place when that path executes.
        m_xlAPI.ParsingGameStartJSON(extradata);
        OnCallGameStart(aid, cid, sid, cname);
    }

    public void OnLoginResult(int errCode) {

        // Runs for every result, success or failure: the logging flag is cleared and
        // m_bLoginResult is set, which suppresses the next pause notification. Only errCode 0 goes
        // on to call the game.
        XlAccountAPI.setIsLogging(false);
        m_bLoginResult = true;
        if (errCode == 0) {
            // Called for its effect on the handler; the returned list is not used here. It is
            // skipped when billing was never set up.
            if (m_kIAPHandler != null) m_kIAPHandler.getIAPSkuDetailsList(XlAccountAPI.m_kIAPSkuList);
            String jsonfordata = "";
            try {
                // GetRetvarJSON must be a JSON object. If it or a later step throws, jsonfordata
                // stays "" but OnLoginCB is still called with the user id.
                JSONObject jsondata = new JSONObject(XlAccountAPI.GetRetvarJSON());
                jsondata.put("fcm_token", Firebase.getTokenFromPrefs());
                String ishide = "0";
                // m_quickly 2 always hides fast login, and 0 defers to the "xlhide_fast_login"
                // resource; any other value keeps "0". With m_quickly 0 and the resource "1",
                // "ishidefastlogin" is "1". A non-numeric resource throws, so the payload becomes
                // "".
                if (XlAccountAPI.m_quickly == 2) {
                    ishide = "1";
                } else if (XlAccountAPI.m_quickly == 0) {
                    int tag = XlUtil.GetResourseIdByName(m_kActivity, "string", "xlhide_fast_login");
                    if (tag != 0) {
                        int iv = Integer.parseInt(m_kActivity.getResources().getString(tag));
                        if (iv == 1) ishide = "1";
                    }
                }
                jsondata.put("ishidefastlogin", ishide);

                // The client id is sent as "" when the "wemix_clientid" resource is missing.
                int strid = XlUtil.GetResourseIdByName(m_kActivity, "string", "wemix_clientid");
                String clientid = "";
                if (strid != 0) {
                    clientid = m_kActivity.getResources().getString(strid);
                }
                jsondata.put("wemix_clientid", clientid);
                jsonfordata = jsondata.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The success log, Firebase user id and AIHelp update all happen before the game
            // callback, so they are in place when the game reacts.
            XlHttpLog.XlEvent_LoginSuccessToGame();
            Firebase.SetUserID(XlAccountAPI.GetUserID());
            m_xlAPI.setAIHelpConfigUpdate(true);
            JXLSDKMgr.OnLoginCB(XlAccountAPI.GetUserID(), jsonfordata);
        }
    }

    void OnFirstRegisterResult(final String uid) {
        // First-time account creation is only recorded in the event log.
        XlHttpLog.XlEvent_AccountFirstMake(uid);
    }

    /* ---------------Tool--------------- */
    @Override
    public void openStoreComment(boolean _useReviewFlow) {
        if (m_kActivity == null) {
            return;
        }
        // true runs the Play in-app review flow; false opens this package's store page instead.
        if (_useReviewFlow) {
            ReviewManager manager = ReviewManagerFactory.create(m_kActivity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    // A failed review request only logs; it never falls back to opening the store
                    // page.
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(m_kActivity, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                                Log.i(TAG, "openStoreComment onComplete");
                            }
                        });
                    } else {
                        Log.i(TAG, "Review task error");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.i(TAG, "Review request error: " + e.getLocalizedMessage());
                }
            });
        } else {
            Log.i(TAG, "openStoreComment openGoogleStore");
            XlUtil.openGoogleStore(m_kActivity, m_kActivity.getPackageName());
        }
    }

    @Override
    public void OpenSocialApp(String _kAppName, String _kID) {
        if (m_kActivity == null) {
            return;
        }
        XlUtil.openSocialApp(m_kActivity, _kAppName, _kID);
    }

    @Override
    public void LocalPushAdd(int id, String title, String msg,
                             String hour, String min, String sec, boolean repeat) {
        if (m_kActivity == null) {
            return;
        }
        // Hour, minute and second are passed through as strings; XlPushMgr interprets them.
        XlPushMgr.setPush(m_kActivity, id, title, msg, hour, min, sec, repeat);
    }

    @Override
    public void LocalPushAdd(int id, String title, String msg,
                             String time, boolean repeat) {
        if (m_kActivity == null) {
            return;
        }
        // The time is parsed as whole seconds and multiplied by 1000: "3600" becomes 3600000. A
        // non-numeric value throws NumberFormatException to the caller.
        long nTime = Long.parseLong(time);
        XlPushMgr.setPush(m_kActivity, id, title, msg, nTime * 1000, repeat);
    }

    @Override
    public void LocalPushClear(int id) {
        if (m_kActivity == null) {
            return;
        }
        XlPushMgr.cancelPush(m_kActivity, id);
    }

    @Override
    public void LocalPushClearAll() {
        if (m_kActivity == null) {
            return;
        }
        XlPushMgr.cancelAllPush(m_kActivity);
    }

    @Override
    public void OnEnablePush() {
        if (m_kActivity == null) {
            return;
        }
        // Firebase push and the local push switch are changed together, so IsPushEnable reports
        // the local switch.
        Firebase.EnablePush();
        XlPushMgr.OnPushSwitch(m_kActivity, true);
    }

    @Override
    public void OnDisablePush() {
        if (m_kActivity == null) {
            return;
        }
        Firebase.DisablePush();
        XlPushMgr.OnPushSwitch(m_kActivity, false);
    }

    @Override
    public boolean IsPushEnable() {
        if (m_kActivity == null) {
            return false;
        }
        return XlPushMgr.getPushSwitch(m_kActivity);
    }

    /* ---------------WebView--------------- */
    @Override
    public void OnShowPayRuleView() {
        if (m_kActivity == null) {
            return;
        }
        // Opens the redirect URL built for the "payrule" mode.
        String url = XlAccountAPI.getMobileRedirUrl("payrule");
        XlAccountAPI.OpenWebView(url);
    }

    @Override
    public void OpenWebView(String url) {
        if (m_kActivity == null) {
            return;
        }
        XlAccountAPI.OpenWebView(url);
    }

    @Override
    public void OpenWebView(String mode, String islip) {
        if (m_kActivity == null) {
            return;
        }

        // Mode "eucmp" opens the bundled consent page in one of three ways, chosen by islip:
        // "fragment", "subview", or by default a transparent XlWebViewActivity started with
        // request code 6008. Every other mode builds a redirect URL from mode and islip.
        if (mode.contentEquals("eucmp")) {
            if (islip.contentEquals("fragment")) {
                XlAccountAPI.OpenWebView("file:///android_asset/consent_dialog.html", XlWebViewImp.EUITYPE.EU_CONSENT_MODE, true);
            } else if (islip.contentEquals("subview")) {
                XlWebView.getInstance().showWebView("file:///android_asset/consent_dialog.html", XlWebViewImp.EUITYPE.EU_CONSENT_MODE);
            } else {
                Intent intent = new Intent(m_kActivity.getApplicationContext(), XlWebViewActivity.class);
                intent.putExtra("weburl", "file:///android_asset/consent_dialog.html");
                intent.putExtra("ui_type", XlWebViewImp.EUITYPE.EU_CONSENT_MODE);
                intent.putExtra("transparent", true);
                m_kActivity.startActivityForResult(intent, 6008);
            }
        } else {
            String url = XlAccountAPI.getMobileRedirUrl(mode, islip);
            XlAccountAPI.OpenWebView(url);
        }
    }

    @Override
    public void OpenBrowserView(String url) {
        if (m_kActivity == null) {
            return;
        }
        XlAccountAPI.OpenBrowser(url);
    }

    @Override
    public void Recaptcha(int mode) {
        if (m_kActivity == null) {
            return;
        }

        // The verification result is reported through the recaptcha listener registered in Inits.
        RecaptchaMgr.getInstance(m_kActivity).WebviewRecaptcha(mode);
    }

    /* ---------------FloatingBall--------------- */
    @Override
    public boolean IsFloatingBallShow() {
        return XlFloatingBall.getInstance().isFloatBallShow();
    }

    @Override
    public void ShowFloatingBall(int hide, int mode) {
        if (m_kActivity == null) {
            return;
        }
        XlFloatingBall.getInstance().setFloatBallVisible(hide, mode);
    }

    /* ---------------AgreeView--------------- */
    @Override
    public void OnShowAgreeView() {
        if (m_kActivity == null) {
            return;
        }
        XlAgreeView.getInstance().showAgreeView();
    }

    /* ---------------FirstView--------------- */
    /**
     * 打开 SDK 提供的启动界面
     */
    @Override
    public void FirstView() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "FirstView called!");
        // The three FirstView entry points differ only in the mode string passed here ("default",
        // "patched", "logined"); completion reaches the game through the "firstview_finish" event.
        m_xlAPI.OpenFirstView("default");
    }

    /**
     * 打开 SDK 提供的启动界面
     * 标记为 patched 说明补丁已经更新到完成
     */
    @Override
    public void FirstViewPatched() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "FirstViewPatched called!");
        m_xlAPI.OpenFirstView("patched");
    }

    /**
     * 游戏已经登录完成时打开 SDK 提供的界面
     */
    @Override
    public void FirstViewLogined() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "FirstViewLogined called!");
        m_xlAPI.OpenFirstView("logined");
    }

    /* ---------------PlayGameServices--------------- */
    @Override
    public void PlayGamesLogin() {
        if (m_kActivity == null) {
            return;
        }
        PlayGamesServicesMgr.getInstance(m_kActivity).SignIn();
    }

    @Override
    public void PlayGamesLogout() {
        if (m_kActivity == null) {
            return;
        }
        // Only logs; no sign-out is performed.
        Log.i(TAG, "PlayGames signOut is removed");
    }

    @Override
    public boolean IsPlayGamesLogined() {
        if (m_kActivity == null) {
            return false;
        }
        return PlayGamesServicesMgr.getInstance(m_kActivity).IsSignedIn();
    }

    /* ---------------Facebook--------------- */
    @Override
    public void FBLogin() {
        if (m_kActivity == null) {
            return;
        }
        // Login success comes back through the "FBLogin" event set in Inits.
        m_FacebookHandler.Login();
    }

    @Override
    public void FBLogout() {
        if (m_kActivity == null) {
            return;
        }
        m_FacebookHandler.LogOut();
        // The logout callback is sent right after LogOut returns, without waiting for any event
        // from the handler.
        JXLSDKMgr.onGetFBLogout();
    }

    @Override
    public void SendFBInvite(String _kTitle, String _kContent) {
        if (m_kActivity == null) {
            return;
        }
        m_FacebookHandler.AppInvitesRequest(_kTitle, _kContent);
    }

    @Override
    public boolean IsFBLogined() {
        if (m_kActivity == null) {
            return false;
        }

        return m_FacebookHandler.isLogin();
    }

    @Override
    public void FBShare(int type, String title, String content, String url, String imgurl) {
        if (m_kActivity == null) {
            return;
        }
        m_FacebookHandler.ShareHandle(type, title, content, url, imgurl);
    }

    /* ---------------PlayVideo--------------- */
    @Override
    public void PlayVideo(String url, int loop, boolean musicPaused, String autostart, int isLocal) {
        if (m_kActivity == null) {
            return;
        }
        XlPlayVideo.getInstance().Play(url, loop, musicPaused, autostart, isLocal);
    }

    @Override
    public void PlayVideo(String videoPath, int fullscreen, boolean musicPaused, int width, int height, int left, int top, String isLocal, int skipButtonDelay) {
        if (m_kActivity == null) {
            return;
        }
        XlPlayVideo.getInstance().Play(videoPath, fullscreen, musicPaused, width, height, left, top, isLocal, skipButtonDelay);
    }

    @Override
    public void StopVideo() {
        if (m_kActivity == null) {
            return;
        }
        XlPlayVideo.getInstance().Stop();
    }

    @Override
    public void SetPatchProgress(int percent) {
        if (m_kActivity == null) {
            return;
        }
        XlPlayVideo.getInstance().SetPatchProgress(percent);
    }

    @Override
    public void TwitterShare(int _nMode, String _kMsg, String _kUrl, String _kPath) {
        if (m_kActivity == null) {
            return;
        }
        // Created on first share; until then onActivityResult has no Twitter handler to forward
        // to.
        if (m_Twitter == null) {
            m_Twitter = TwitterSDK.getInstance(m_kActivity);
        }

        m_Twitter.Share(_nMode, _kMsg, _kUrl, _kPath);
    }

    @Override
    public void LineShare(int _nMode, String _kMsg, String _kPath) {
        if (m_kActivity == null) {
            return;
        }
        if (m_lineSDK == null) {
            m_lineSDK = LineSDK.getInstance(m_kActivity);
        }

        m_lineSDK.Share(_nMode, _kMsg, _kPath);
    }

    @Override
    public void SocialShare(String _kTitle, String _kText, String _kPath) {
        if (m_kActivity == null) {
            return;
        }
        // set uri using FileProvider
        File imagefile = new File(_kPath);
        Uri contentUri = null;
        try {
            contentUri = FileProvider.getUriForFile(m_kActivity, m_kActivity.getPackageName() + ".xlprovider", imagefile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Title and text are always sent together, separated by a newline.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, _kTitle + "\n" + _kText);
        if (!_kPath.isEmpty() && contentUri != null) {
            Log.i(TAG, "SocialShare use img.");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
        }
        // Always show the chooser (if there are multiple options available)
        try {
            // Uses request code 6015; a failure to start the chooser is logged and swallowed.
            m_kActivity.startActivityForResult(Intent.createChooser(intent, "send"), 6015);
        } catch (Exception e) {
            Log.i(TAG, "SocialShare failed.");
            e.printStackTrace();
        }
    }

    /* ---------------Download--------------- */
    @Override
    public byte[] HttpsDownload(String _kUrlString) {
        // Without an activity an empty array is returned, never null.
        if (m_kActivity == null) {
            return new byte[0];
        }
        XlHttpDownloadAsynTask task = new XlHttpDownloadAsynTask(m_kActivity);
        // Returns whatever DownloadFile returns, on the calling thread, unlike
        // Storage_DownloadUrl, which uses execute and a callback.
        return task.DownloadFile(_kUrlString);
    }

    /* ---------------Permission--------------- */
    @Override
    public void PermissionStartup() {
        if (m_kActivity == null) {
            return;
        }
        XlPermissionCheck.getInstance(m_kActivity).StartupPermission();
    }

    @Override
    public void PermissionRequest(String _uNames) {
        if (m_kActivity == null) {
            return;
        }
        XlPermissionCheck.getInstance(m_kActivity).RequestPermission(_uNames);
    }

    /* ---------------AIHelp--------------- */
    @Override
    public void ShowAIHelp() {
        // Relies on Inits having created m_xlAPI; there is no activity check here.
        m_xlAPI.ShowAIHelp();
    }

    @Override
    public void SetNetworkCheckHostAddress(String _domain) {
        AIHelp.setNetworkCheckHostAddress(_domain);
    }

    @Override
    public String SaveLog(String fileName, String data) {
        if (m_kActivity == null) {
            return "";
        }

        // Returns the result of the Kotlin helper, or "" when there is no activity.
        return kotlinUtil.Companion.saveLog(m_kActivity, fileName, data);
    }

    @Override
    public void SetUploadLogPath(String storageLogPath) {
        AIHelp.setUploadLogPath(storageLogPath);
    }

    /* ---------------savePictureToAlbum--------------- */
    @Override
    public void savePictureToAlbum(byte[] picData, int savePath) {
        if (m_kActivity == null) {
            return;
        }

        // Only picData is passed on; the outcome is reported through the photo listener set in
        // Inits.
        XlPhoto.getInstance(m_kActivity).SavePictureToAlbum(picData);
    }

    /* ---------------Firebase---------------- */
    @Override
    public void Storage_UploadData(byte[] data, int nSize, String strPath) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "Storage_UploadData :" + strPath + " size: " + nSize);
        // Upload, download and delete results come back through the Firebase listener set in
        // Inits, as onStorageCloudCB calls.
        Firebase.UploadData(data, nSize, strPath);
    }

    @Override
    public void Storage_DownloadData(String strPath) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "Storage_DownloadData :" + strPath);
        Firebase.DownloadData(strPath);
    }

    @Override
    public void Storage_Delete(String strPath) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "Storage_Delete :" + strPath);
        Firebase.DeleteData(strPath);
    }

    @Override
    public void Storage_DownloadUrl(String strUrl, final int _nFileId) {
        if (m_kActivity == null) {
            return;
        }

        // Downloads asynchronously; the bytes reach the game through onStorageCloudCB with event
        // type 0 and the caller's file id, and the length is taken from the returned buffer.
        XlHttpDownloadAsynTask task = new XlHttpDownloadAsynTask(m_kActivity);
        task.setOnTaskListener(new XlHttpDownloadAsynTask.OnTaskListener() {
            @Override
            public void onCompleted(byte[] mBuff) {
                JXLSDKMgr.onStorageCloudCB(0, _nFileId, mBuff, mBuff.length);
            }
        });
        task.execute(strUrl);
    }

    /* ---------------SetCrashCustomLog--------------- */
    @Override
    public void SetCrashCustomLog(String key, String info) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "SetCrashCustomLog key: " + key + " value: " + info);
        // The same key and value are written to both crash reporters.
        Firebase.SetCrashLog(key, info);
        BuglySDK.SetLog(key, info);
    }

    /* ---------------NativeCrash--------------- */
    @Override
    public void NativeCrash(String key) {
        // only for dump crash test
        if (key.contentEquals("1")) {
            // "1" forces a Java crash in Firebase as well as Bugly; "2" and every unrecognised key
            // trigger a native crash; "3" triggers an ANR test.
            Firebase.forceJavaCrash();
            BuglySDK.TestCrash(BuglySDK.TEST_JAVA_CRASH);
        } else if (key.contentEquals("2")) {
            BuglySDK.TestCrash(BuglySDK.TEST_NATIVE_CRASH);
        } else if (key.contentEquals("3")) {
            BuglySDK.TestCrash(BuglySDK.TEST_ANR_CRASH);
        } else {
            BuglySDK.TestCrash(BuglySDK.TEST_NATIVE_CRASH);
        }
    }

    /**
     * {@link XLSDK#GetQueryData(int mode, String data)}
     */
    /* ---------------ANRCrash--------------- */
    @Override
    public void ANR_Test() {
        // Sleeps 6 seconds on the calling thread whenever the relative file "xxx" does not exist.
        // On the main thread that exceeds Android's 5-second input timeout, which is what produces
        // the ANR.
        try {
            Log.d(TAG, "ANR Testing...");
            File file = new File("xxx");
            if (!file.exists()) Thread.sleep(6 * 1000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /* ---------------Firebase Performance Trace---------------- */
    @Override
    public void Performance_TraceStart(String traceName, String jsondata) {
        if (m_kActivity == null) {
            return;
        }
        // Every attribute becomes a String: {"a":1} becomes {"a":"1"}. Input that is not a JSON
        // object only logs, and the trace is not started.
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsondata);
            HashMap<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.getString(key));
            }
            Firebase.performanceTraceStart(traceName, map);
        } catch (Exception e) {
            Log.i(TAG, "Performance_TraceStart JsonData not valid");
        }
    }

    @Override
    public void PerformanceTraceMetric(String traceName, String metric, int val) {
        if (m_kActivity == null) {
            return;
        }
        Firebase.performanceTraceMetric(traceName, metric, val);
    }

    @Override
    public void Performance_TraceStop(String traceName) {
        if (m_kActivity == null) {
            return;
        }
        // The trace is stopped by name, so it must match the name given to Performance_TraceStart.
        Firebase.performanceTraceStop(traceName);
    }

    @Override
    public void Analytics_SetUserPropety(String pName, String pValue) {
        if (m_kActivity == null) {
            return;
        }
        Firebase.SetUserProperty(pName, pValue);
    }

    /* ---------------BlockChain----------------- */
    @Override
    public void WalletConnect(String platform, String network) {
        if (m_kActivity == null) {
            return;
        }

        // Adds the app id, world id and character id held by XlAccountAPI, which are current only
        // after OnCallGameStart.
        XlBlockChain.getInstance(m_kActivity).Info(platform, network, XlAccountAPI.GetAppid(), XlAccountAPI.GetWorldid(), XlAccountAPI.GetCharid());
    }

    @Override
    public void WalletTransfer(String fromaddress, String toaddress, String amount, String currency, String gaslimit, String gasfee, String platform) {
        if (m_kActivity == null) {
            return;
        }

        // Same identity arguments as WalletConnect, added after the transfer fields.
        XlBlockChain.getInstance(m_kActivity).Transfer(fromaddress, toaddress, amount, currency, gaslimit, gasfee, platform, XlAccountAPI.GetAppid(), XlAccountAPI.GetWorldid(), XlAccountAPI.GetCharid());
    }

    /* ---------------Wemix----------------- */
    @Override
    public void Wemix_Init(String clientId) {
        // The Wemix calls do not check m_kActivity; Init expects Inits to have run.
        WemixSDK.Init(m_kActivity, clientId);
    }

    @Override
    public void Wemix_Init(String clientId, WemixSDK.IWemixSDKCallBack callBack) {
        WemixSDK.Init(m_kActivity, clientId, callBack);
    }

    @Override
    public void Wemix_Login() {
        WemixSDK.LoginWithUserInfo();
    }

    @Override
    public void Wemix_Balance(String from, String to, String chain) {
        WemixSDK.GetBalance(from, to, chain);
    }

    @Override
    public void Wemix_SignTx(String from, String to, String value, String data, String chainid, String url) {
        WemixSDK.SignTxPrepare(from, to, value, data, chainid, url);
    }

    @Override
    public void Wemix_QueryNFTs(String address, String chain, String type) {
        WemixSDK.queryNFTs(address, chain, type);
    }

    /* ---------------XSolla----------------- */
    @Override
    public void XSolla_Init(int flag, String merchantId, String projectId) {
        // After this, onActivityResult starts forwarding results to XSolla, because it checks
        // XSollaSDK.IsInit.
        XSollaSDK.Init(m_kActivity, flag, merchantId, projectId);
    }

    @Override
    public void XSolla_Init(int flag, String merchantId, String projectId, XSollaSDK.IXSollaSDKCallBack callBack) {
        XSollaSDK.Init(m_kActivity, flag, merchantId, projectId, callBack);
    }

    @Override
    public void XSolla_Payment(boolean shop, String uid) {
        XSollaSDK.Payment(shop, uid);
    }

    @Override
    public void XSolla_StorePayment(boolean shop, String uid, String platform) {
        XSollaSDK.StorePayment(shop, uid, platform);
    }

    /* ---------------GetQueryData----------------- */
    @Override
    public String GetQueryData(int mode, String data) {
        // Modes that only trigger an action return ""; only the cases that assign retval return
        // data.
        String retval = "";
        Log.i(TAG, "GetQueryData: " + mode);
        switch (mode) {
            case 1000:
                retval = XlAccountAPI.GetUserID();
                break;
            case 1: {
                retval = XlAccountAPI.GetRemotoConfigData();
            }
            break;
            // 11XX：firebase
            case 1100: {
                Firebase.SignOut();
            }
            break;
            case 1101: {
                Firebase.SignInAnonymously();
            }
            break;
            case 1102: {
                Firebase.SigninGoogle();
            }
            break;
            case 1103: {
                Firebase.LinkGoogle();
            }
            break;
            case 1199: {
                retval = Firebase.GetLoginAccountData();
            }
            break;
            case 1200: {
                Firebase.getDataBaseUser();
            }
            break;
            case 1201: {
                Firebase.setDataBaseUser(data);
            }
            break;
            case 1202: {
                // data must be exactly "key:value": "score:10" calls updateDataBaseUser("score",
                // "10"), while "a:b:c" or "a" is only logged as an error.
                String[] datas = data.split(":");
                if (datas.length == 2) {
                    Firebase.updateDataBaseUser(datas[0], datas[1]);
                } else {
                    Log.e(TAG, String.format("GetQueryData mode: %d error data: %s", mode, data));
                }
            }
            break;
            case 1203: {
                Firebase.removeDataBaseUser(data);
            }
            break;
            case 1204: {
                Firebase.registerDataBaseListenerUser();
            }
            break;
            case 1205: {
                Firebase.unregisterDataBaseListenerUser();
            }
            break;
            case 2:
                // Returns "", so any picture path has to arrive through the photo listener set in
                // Inits.
                XlPhoto.getInstance(m_kActivity).GetAlbumPicturePath();
                break;
            case 3:
                // Returns "1" or "0" for whether the device is treated as being in the EU.
                retval = XlUtil.isEU() ? "1" : "0";
                break;
            case 4:
                // check the exact alarm permission setting
                retval = XlUtil.checkExactAlarmsSetting() ? "1" : "0";
                break;
            case -1:
                ANR_Test();
                break;
            case 998:
                // open KYC app
                try {
                    // The caller's data is replaced by a JSON object with the current aid, sid and
                    // cid; if building it throws, an empty string is sent instead.
                    JSONObject kycjson = new JSONObject();
                    kycjson.put("aid", XlAccountAPI.GetUserID());
                    kycjson.put("sid", XlAccountAPI.GetWorldid());
                    kycjson.put("cid", XlAccountAPI.GetCharid());
                    data = kycjson.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    data = "";
                }
                // The request code 11253 must match the one KYCAppActivityResult checks, or the
                // KYC result is dropped.
                XlUtil.openAppActivity(m_kActivity, "com.xl.kycapp", "com.xl.kycapp.KYCActivity", 11253, data);
                break;
            case 999:
                retval = (new kotlinUtil()).test(data);
                break;
        }
        return retval;
    }

    /* ---------------Analytics----------------- */
    private long GetAndIncreaseTid() {
        // Without an activity it returns 0 and leaves the stored counter untouched.
        if (m_kActivity == null) {
            return 0;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences("xl_JXLSDKMgr_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Reads, adds one and writes the counter: a stored 7 returns 8 and stores 8. apply writes
        // to disk later, but the in-memory value changes at once, so GetTid sees it right away.
        long val = prefs.getLong("tid", 0);
        val++;
        editor.putLong("tid", val);
        editor.apply();
        return val;
    }

    /**
     * Reads the counter without changing it; it is 0 until GetAndIncreaseTid has run once.
     */
    private long GetTid() {
        if (m_kActivity == null) {
            return 0;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences("xl_JXLSDKMgr_prefs", Context.MODE_PRIVATE);
        return prefs.getLong("tid", 0);
    }

    @Override
    public void printGameEventLog(int itype, String jsonstr) {
        if (m_kActivity == null) {
            return;
        }
        try {
            // A null or empty string is logged as an empty object, and text that is not valid JSON
            // is caught, so nothing is sent.
            if (jsonstr == null || jsonstr.length() == 0) {
                jsonstr = "{}";
            }
            JSONObject obj = new JSONObject(jsonstr);
            XlHttpLog.OnEventLog(itype, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printGameEventLog(int itype, String jsonstr, String analytic) {
        if (m_kActivity == null) {
            return;
        }
        try {
            if (jsonstr == null || jsonstr.length() == 0) {
                jsonstr = "{}";
            }
            JSONObject obj = new JSONObject(jsonstr);
            // analytic lists sinks separated by colons: "0" XlHttpLog, "1" Facebook, "2" Firebase,
            // "3" AppsFlyer. "0:2" sends to XlHttpLog and Firebase. Unknown tokens are skipped, a
            // repeated token sends twice, and a null analytic throws inside the try, so nothing is
            // sent.
            String[] analyticarray = analytic.split(":");
            for (int i = 0; i < analyticarray.length; i++) {
                // 0: xl log, 1: facebook, 2: firebase, 3: appsflyer
                int flag = -1;
                // Tokens are matched against the exact strings; " 1" or "01" keep flag -1 and hit
                // no case in the dispatch below.
                switch (analyticarray[i]) {
                    case "0":
                        flag = 0;
                        break;
                    case "1":
                        flag = 1;
                        break;
                    case "2":
                        flag = 2;
                        break;
                    case "3":
                        flag = 3;
                        break;
                }

                switch (flag) {
                    case 0:
                        XlHttpLog.OnEventLog(itype, obj);
                        break;
                    case 1:
                        // The int event type goes to XlHttpLog as a number but to the other three
                        // sinks as its decimal string.
                        JFBAppEvent.FBEvent(itype + "", obj);
                        break;
                    case 2:
                        Firebase.FirebaseEvent(itype + "", obj);
                        break;
                    case 3:
                        AppsFlyer.AppsFlyerEvent(itype + "", obj);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printGameEventLog(String itype, String jsonstr) {
        if (m_kActivity == null) {
            return;
        }
        try {
            if (jsonstr == null || jsonstr.length() == 0) {
                jsonstr = "{}";
            }
            JSONObject obj = new JSONObject(jsonstr);
            // The String-typed overloads pass the type name through unchanged to every sink.
            XlHttpLog.OnEventLog(itype, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printGameEventLog(String itype, String jsonstr, String analytic) {
        if (m_kActivity == null) {
            return;
        }
        try {
            if (jsonstr == null || jsonstr.length() == 0) {
                jsonstr = "{}";
            }
            JSONObject obj = new JSONObject(jsonstr);
            String[] analyticarray = analytic.split(":");
            for (int i = 0; i < analyticarray.length; i++) {
                // 0: xl log, 1: facebook, 2: firebase, 3: appsflyer
                int flag = -1;
                switch (analyticarray[i]) {
                    case "0":
                        flag = 0;
                        break;
                    case "1":
                        flag = 1;
                        break;
                    case "2":
                        flag = 2;
                        break;
                    case "3":
                        flag = 3;
                        break;
                }
                switch (flag) {
                    case 0:
                        XlHttpLog.OnEventLog(itype, obj);
                        break;
                    case 1:
                        JFBAppEvent.FBEvent(itype, obj);
                        break;
                    case 2:
                        Firebase.FirebaseEvent(itype, obj);
                        break;
                    case 3:
                        AppsFlyer.AppsFlyerEvent(itype, obj);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------EventLog----------------- */
    @Override
    public void EventLog_SetEnable(int enable) {
        // Applied immediately, with no activity check.
        XlHttpLog.SetEnable(enable);
    }

    @Override
    public void EventLog_TapToStart() {
        if (m_kActivity == null) {
            return;
        }
        AppsFlyer.AppsFlyerEventTouchStart();
        JFBAppEvent.FBEventTouchStart();
        Firebase.EventTouchStart();

        // Event 3 carries no payload; the same code goes to XlHttpLog, Firebase and Facebook.
        XlHttpLog.OnEventLog(3, null);
        Firebase.logEvent(3, null);
        JFBAppEvent.logEvent(3, null);
    }

    @Override
    public void EventLog_ShowAnnounce() {
        if (m_kActivity == null) {
            return;
        }
        XlHttpLog.OnEventLog(15, null);
        Firebase.logEvent(15, null);
        JFBAppEvent.logEvent(15, null);
    }

    @Override
    public void EventLog_ShowServerList() {
        if (m_kActivity == null) {
            return;
        }
        XlHttpLog.OnEventLog(16, null);
        Firebase.logEvent(16, null);
        JFBAppEvent.logEvent(16, null);
    }

    @Override
    public void EventLog_SelectServer() {
        if (m_kActivity == null) {
            return;
        }
        XlHttpLog.OnEventLog(17, null);
        Firebase.logEvent(17, null);
        JFBAppEvent.logEvent(17, null);
    }

    @Override
    public void EventLog_ClickEnterWorld(String sid) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "EventLog_ClickEnterWorld: " + sid);
        JSONObject json = new JSONObject();
        try {
            // The server id is the only field of event 18.
            json.put("serverid", sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(18, json);
        Firebase.FirebaseEvent(18, json);
        JFBAppEvent.FBEvent(18, json);
    }

    @Override
    public void EventLog_GetCharacterList() {
        if (m_kActivity == null) {
            return;
        }
        XlHttpLog.OnEventLog(19, null);
        Firebase.logEvent(19, null);
        JFBAppEvent.logEvent(19, null);
        // Entering the character list also counts as a character-creation attempt in Facebook,
        // AppsFlyer and Firebase.
        JFBAppEvent.FBEventCharacterMakeTry();
        AppsFlyer.AppsFlyerEventCharacterMakeTry();
        Firebase.EventCharacterMakeTry();
    }

    @Override
    public void EventLog_ClickCreateCharacter() {
        if (m_kActivity == null) {
            return;
        }
        XlHttpLog.OnEventLog(20, null);
        Firebase.logEvent(20, null);
        JFBAppEvent.logEvent(20, null);
    }

    @Override
    public void EventLog_CreateCharacterSucceed(String racetype, String headPortrait) {
        if (m_kActivity == null) {
            return;
        }

        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("racetype", racetype);
            eventValue.put("headPortrait", headPortrait);

        } catch (Exception e) {
            e.printStackTrace();
        }

        XlHttpLog.OnEventLog(21, eventValue);
        Firebase.FirebaseEvent(21, eventValue);
        JFBAppEvent.FBEvent(21, eventValue);
        // The race type is sent again on its own to the character-made events of the three
        // analytics services.
        JFBAppEvent.FBEventCharacterMakeOk(racetype);
        AppsFlyer.AppsFlyerEventCharacterMakeOk(racetype);
        Firebase.EventCharacterMakeOk(racetype);
    }

    @Override
    public void EventLog_EnterMainScene() {
        if (m_kActivity == null) {
            return;
        }
        XlHttpLog.OnEventLog(24, null);
        Firebase.logEvent(24, null);
        JFBAppEvent.logEvent(24, null);
    }

    /**
     * tutorialId 用于定义整个教程的进度。
     */
    @Override
    public void EventLog_xlTutorial_begin(String tutorialId) {
        if (m_kActivity == null) {
            return;
        }
        // The tutorial id is passed unchanged to all three analytics services.
        AppsFlyer.xlAppsFlyerEventBeginTutorial(tutorialId);
        JFBAppEvent.FBEventBeginTutorial(tutorialId);
        Firebase.EventBeginTutorial(tutorialId);
        Log.i(TAG, "EventLog_xlTutorial_begin: " + tutorialId);
    }

    @Override
    public void EventLog_xlTutorial_complete(String tutorialId) {
        if (m_kActivity == null) {
            return;
        }
        AppsFlyer.xlAppsFlyerEventCompletedTutorial(tutorialId);
        JFBAppEvent.FBEventCompletedTutorial(tutorialId);
        Firebase.EventCompletedTutorial(tutorialId);
        Log.i(TAG, "EventLog_xlTutorial_complete: " + tutorialId);
    }

    @Override
    public void EventLog_levelup(int level) {
        if (m_kActivity == null) {
            return;
        }
        // The level is sent as a decimal string; AppsFlyer also gets the current user id.
        AppsFlyer.AppsFlyerEventAchievedLevel(Integer.toString(level), XlAccountAPI.GetUserID());
        JFBAppEvent.FBEventAchievedLevel(Integer.toString(level));
        Firebase.EventAchievedLevel(Integer.toString(level));
        Log.i(TAG, "EventLog_levelup: " + level);
    }

    @Override
    public void EventLog_SpentCredits(int gem, String gemeventid, String itemid) {
        if (m_kActivity == null) {
            return;
        }
        // Gem count, gem event id and item id go to all three services in the same order.
        JFBAppEvent.FBEventSpentCredits(gem, gemeventid, itemid);
        Firebase.EventSpendCredits(gem, gemeventid, itemid);
        AppsFlyer.AppsFlyerEventSpentCredits(gem, gemeventid, itemid);
        Log.i(TAG, String.format("EventLog_SpentCredits Gem:%d GemEventID:%s ItemID:%s ", gem, gemeventid, itemid));
    }

    @Override
    public void EventLog_purchase_showlist(String iapmode) {
        if (m_kActivity == null) {
            return;
        }
        AppsFlyer.AppsFlyerEventContentView();
        JFBAppEvent.FBEventContentView();
        Firebase.EventContentView();

        JSONObject jsonvalue = new JSONObject();
        try {
            // This is the only place the tid is incremented, so opening the purchase list starts a
            // new purchase session. With a stored tid of 4, this event logs 5, and checkout,
            // call-payment, cancel or success and pay-check events that follow also log 5.
            jsonvalue.put("tid", GetAndIncreaseTid());
            jsonvalue.put("from", iapmode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(900, jsonvalue);
        Firebase.FirebaseEvent(900, jsonvalue);
        JFBAppEvent.FBEvent(900, jsonvalue);
    }

    @Override
    public void EventLog_purchase_checkout(float price, String prodid, String cy) {
        if (m_kActivity == null) {
            return;
        }
        AppsFlyer.AppsFlyerEventInitiatedCheckOut(price, prodid, cy);
        JFBAppEvent.FBEventInitiatedCheckOut(price, prodid, cy);
        Firebase.EventInitiatedCheckOut(price, prodid, cy);

        JSONObject json = new JSONObject();
        try {
            json.put("tid", GetTid());
            json.put("productid", prodid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(901, json);
        Firebase.FirebaseEvent(901, json);
        JFBAppEvent.FBEvent(901, json);
        // Remembered for the 902, 903 and 904 events, which have no product id argument.
        m_kIapIdTemp = prodid;
    }

    /**
     * Logged from IAP_OrderStart and Web_OrderStart just before a purchase begins, with the tid of
     * the current session.
     */
    private void EventLog_purchase_callpayment() {
        if (m_kActivity == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tid", GetTid());
            json.put("productid", m_kIapIdTemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(902, json);
        Firebase.FirebaseEvent(902, json);
        JFBAppEvent.FBEvent(902, json);
        AppsFlyer.AppsFlyerEventPaymentInfo();
        JFBAppEvent.FBEventPaymentInfo();
        Firebase.EventPaymentInfo();
    }

    /**
     * Reached when a billing failure contains "-1005" and when a web payment fails.
     */
    private void EventLog_purchase_cancelpayment() {
        if (m_kActivity == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tid", GetTid());
            json.put("productid", m_kIapIdTemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(903, json);
        Firebase.FirebaseEvent(903, json);
        JFBAppEvent.FBEvent(903, json);
    }

    /**
     * Reached from billing success (event code 2) and from "webpay_success".
     */
    private void EventLog_purchase_successpayment() {
        if (m_kActivity == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("tid", GetTid());
            json.put("productid", m_kIapIdTemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(904, json);
        Firebase.FirebaseEvent(904, json);
        JFBAppEvent.FBEvent(904, json);
    }

    @Override
    public void EventLog_purchase_complete(float price, String prodid, String cy) {
        if (m_kActivity == null) {
            return;
        }
        // Only logs; purchase revenue events are sent from the pay-check result handler.
        Log.i(TAG, "EventLog_purchase_complete Call by SDK internal.");
    }

    @Override
    public void EventLog_patch_start(String flow) {
        if (m_kActivity == null) {
            return;
        }
        AppsFlyer.AppsFlyerEventPatchStart();
        JFBAppEvent.FBEventPatchStart();
        Firebase.EventPatchStart();

        JSONObject json = new JSONObject();
        try {
            json.put("flow", flow);

        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(101, json);
        Firebase.FirebaseEvent(101, json);
        JFBAppEvent.FBEvent(101, json);

        // Recorded after the start events, for EventLog_patch_end to measure from.
        m_nPatchTimestamp = XlUtil.getTimeStampLong();
    }

    @Override
    public void EventLog_patch_error(String flow, String filename, String type) {
        if (m_kActivity == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("flow", flow);
            json.put("filename", filename);
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(102, json);
        Firebase.FirebaseEvent(102, json);
        JFBAppEvent.FBEvent(102, json);
    }

    @Override
    public void EventLog_patch_end(String flow, String count, String size) {
        if (m_kActivity == null) {
            return;
        }
        AppsFlyer.AppsFlyerEventPatchEnd();
        JFBAppEvent.FBEventPatchEnd();
        Firebase.EventPatchEnd();

        long during = 0;
        // The start time is never reset, so a second patch_end measures from the same start: a
        // start at 1000 and an end at 1600 give 600, in the units of getTimeStampLong.
        if (m_nPatchTimestamp != 0) during = XlUtil.getTimeStampLong() - m_nPatchTimestamp;
        JSONObject json = new JSONObject();
        try {
            json.put("flow", flow);
            json.put("count", count);
            json.put("size", size);
            json.put("during", during);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(109, json);
        Firebase.FirebaseEvent(109, json);
        JFBAppEvent.FBEvent(109, json);
    }

    /* ---------------AgeView----------------- */
    @Override
    public void OnShowAgeView(String _kProduct, String _kUid, String _kPrice, String _kCyr, String _kMsg) {
        if (m_kActivity == null) {
            return;
        }

        XlAgeView.getInstance().showAgeView(_kProduct, _kUid, _kPrice, _kCyr, _kMsg);
    }

    /* ---------------IAP----------------- */
    @Override
    public String GetIAPStoreList() {
        String retval = "";
        // Returns "" unless billing was set up and a Google account was found.
        if ((m_kIAPHandler != null) && m_kIAPHandler.bHasGoogleAccount) {
            retval = m_kIAPHandler.getIAPSkuDetailsList(XlAccountAPI.m_kIAPSkuList);
        }
        return retval;
    }

    @Override
    public boolean IAP_OrderStart(String productId, String payload, int type) {
        boolean retval = false;
        if (m_kActivity == null) {
            return false;
        }
        // Fails, returning false, when billing was not set up or no Google account is present;
        // nothing is logged as an analytics event in that case.
        if ((m_kIAPHandler != null) && m_kIAPHandler.bHasGoogleAccount) {
            // The call-payment event (902) is logged before the purchase starts, and it uses the
            // checkout's product id, not this one.
            EventLog_purchase_callpayment();
            Log.i(TAG, String.format("IAP_OrderStart product: %s payload: %s type: %d", productId, payload, type));
            m_kIAPHandler.PurchaseItem(productId, payload, type);
            retval = true;
        } else {
            Log.e(TAG, "Please check google account is correctly.");
        }
        return retval;
    }

    @Override
    public void IAP_OrderFinish(String productId, String payload) {
        if (m_kActivity == null) {
            return;
        }
        if (m_kIAPHandler == null) {
            return;
        }
        Log.i(TAG, String.format("IAP_OrderFinish product: %s payload: %s", productId, payload));
        // Consumption is reported through IAP event codes 3 and 4 in the listener set in Inits.
        m_kIAPHandler.ConsumeItem(productId, payload);
    }

    @Override
    public void IAP_OrderRetry() {
        if (m_kActivity == null) {
            return;
        }
        // Also run automatically from OnCallGameStart.
        if (m_kIAPHandler != null) m_kIAPHandler.RetryItem();
    }

    @Override
    public String IAP_GetSubscribe() {
        if (m_kIAPHandler == null) return "";

        return m_kIAPHandler.getSubsItems();
    }

    @Override
    public String IAP_GetSubscribeReceipt() {
        if (m_kIAPHandler == null) return "";

        return m_kIAPHandler.getSubscribeReceipt();
    }

    @Override
    public boolean Web_OrderStart(String name, String id, String payload) {
        if (m_kActivity == null) {
            return false;
        }
        // Unlike IAP_OrderStart, this returns true whenever an activity exists and relies on
        // m_xlAPI from Inits.
        EventLog_purchase_callpayment();
        Log.i(TAG, String.format("Web_OrderStart Name: %s ID: %s payload: %s", name, id, payload));
        // The order key is taken from XlWebPayData, not from the arguments. The id, payload and
        // name are appended to the redirect URL URL-encoded.
        String order_key = XlWebPayData.getInst().m_xlOrderKey;
        String url = XlAccountAPI.getMobileRedirUrl("payment");
        url += "&order_key=" + order_key;
        // Product id, payload and name go through Uri.encode, so a space becomes %20; the order
        // key and package name are appended as they are.
        url += "&productid=" + Uri.encode(id);
        url += "&packagename=" + m_kActivity.getPackageName();
        url += "&payload=" + Uri.encode(payload);
        url += "&productname=" + Uri.encode(name);

        m_xlAPI.OnWebPayStart(url);

        return true;
    }

    @Override
    public void Web_OrderFinish(String productId, String payload) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, String.format("Web_OrderFinish productID: %s payload: %s", productId, payload));
        // Only tells the game the consume succeeded, using the payload; the product id is just
        // logged.
        JXLSDKMgr.onIAPConsumeSuccess(payload);
    }

    @Override
    public void Web_OrderRetry() {
        if (m_kActivity == null) {
            return;
        }

        Log.i(TAG, "Web_OrderRetry");
        // Retry and verify both pass to the account API, which reports through its web payment
        // events.
        m_xlAPI.OnWebPayRetry();
    }

    @Override
    public void Web_OrderVerify() {
        if (m_kActivity == null) {
            return;
        }

        Log.i(TAG, "Web_OrderVerify");
        m_xlAPI.OnWebPayVerify();
    }

    /* ---------------LoadingProgress----------------- */
    @Override
    public void ShowLoadingProgress(String _kMsg) {
        // The loading-progress calls pass m_kActivity through without checking it.
        XlUtil.ShowLoadingProgress(m_kActivity, _kMsg);
    }

    @Override
    public void HideLoadingProgress() {
        XlUtil.HideLoadingProgress(m_kActivity);
    }

    @Override
    public void SetLoadingProgressMsg(String _kMsg) {
        XlUtil.SetLoadingProgressMsg(m_kActivity, _kMsg);
    }

    @Override
    public void SetLoadingProgressMsgColor(String _kColor) {
        XlUtil.SetLoadingProgressMsgColor(m_kActivity, _kColor);
    }

    @Override
    public void SetLoadingProgressBarColor(String _kColor) {
        XlUtil.SetLoadingProgressBarColor(m_kActivity, _kColor);
    }

    @Override
    public String GetAssetPackPath(final String _assetPackName) {
        // Names starting with "aab_installtime_assetpack" may carry ":flavor":
        // "aab_installtime_assetpack:gp" yields flavor "gp". An existing directory returns its
        // path; otherwise preparation starts on a new thread and "" is returned at once.
        if (_assetPackName.startsWith("aab_installtime_assetpack")) {
            Log.i(TAG, "GetPath Installtime pack.");
            String installtimePath = XlUtil.getInstalltimePath(m_kActivity);
            File checkpath = new File(installtimePath);
            if (checkpath.exists() && checkpath.isDirectory()) {
                Log.i(TAG, "Installtime pack path: " + installtimePath);
                return installtimePath;
            } else {
                Log.i(TAG, "Installtime pack not found.");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] marketParam = _assetPackName.split(":");
                    String marketFlavor = "";
                    if (marketParam.length > 1) {
                        marketFlavor = marketParam[1];
                    }
                    XlUtil.prepareInstalltimePack(m_kActivity, marketFlavor, marketParam[0]);
                }
            }).start();
        } else {
            // Every other name is treated as an on-demand pack, and its path comes from XlUtil.
            return XlUtil.GetOndemandAssetPath(m_kActivity, _assetPackName);
        }
        return "";
    }

    @Override
    public void RemoveAssetPack(String _assetPackName) {
        if (_assetPackName.startsWith("aab_installtime_assetpack")) {
            Log.i(TAG, "Remove Installtime pack.");
            // The whole install-time directory is removed; any ":flavor" suffix in the name plays
            // no part.
            File pathFile = new File(XlUtil.getInstalltimePath(m_kActivity));
            XlUtil.removeDir(pathFile);
        } else {
            XlUtil.RemoveOndemandAssetPack(m_kActivity, _assetPackName);
        }
    }

    @Override
    public String GetAssetPackDownloadInfo(int _id) {
        // The numeric download info is returned as its decimal string.
        return XlUtil.GetAssetPackDownloadInfo(_id) + "";
    }

    @Override
    public void DownloadAssetPack(final String _assetPackName) {
        if (_assetPackName.startsWith("aab_installtime_assetpack")) {
            Log.i(TAG, "Download Installtime pack.");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flavor is appended directly to the install-time path: flavor "gp" copies
                    // into that path followed by "gp", and no flavor uses the base path.
                    String[] marketParam = _assetPackName.split(":");
                    String marketFlavor = "";
                    if (marketParam.length > 1) {
                        marketFlavor = marketParam[1];
                    }
                    XlUtil.copyInstalltimePack(m_kActivity, marketFlavor,
                            XlUtil.getInstalltimePath(m_kActivity) + marketFlavor,
                            marketParam[0]);
                }
            }).start();
        } else {
            // On-demand packs are downloaded through XlUtil, which keeps the status fields that
            // GetAssetPackDownloadInfo reads.
            XlUtil.DownloadOndemandAssetPack(m_kActivity, _assetPackName);
        }
    }

    /**
     * Runs on its own thread and returns at once. Completion, success or failure, is always
     * reported as XLSDK_ASSETPACK_COMPLETED. The payload is "CopyInstallTime" on success and "" on
     * any failure, and m_nAssetPackStatus holds COMPLETED or FAILED by then.
     */
    @Override
    public void CopyInstallTimePackToSDCard(final String _targetPath) {
        // copy assetpack to external SD path
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Preparation runs before the status fields are reset, so readers polling the
                // static status see DOWNLOADING with zero progress from this point.
                XlUtil.prepareInstalltimePack(m_kActivity, "assetpack", "CopyInstallTime");
                XlUtil.m_nAssetPackStatus = AssetPackStatus.DOWNLOADING;
                XlUtil.m_nBytesDownloaded = 0;
                XlUtil.m_nTransferProgressPercentage = 0;
                try {
                    // list returns an empty array for a path that is not a folder in the APK
                    // assets, which is the second failure case below.
                    String[] list = m_kActivity.getAssets().list("assetpack");
                    if (list == null) {
                        Log.i(TAG, "assetpack not found");
                        XlUtil.m_nAssetPackStatus = AssetPackStatus.FAILED;
                        JXLSDKMgr.OtherEventsCB("XLSDK_ASSETPACK_COMPLETED", "");
                        return;
                    } else if (list.length == 0) {
                        Log.i(TAG, "assetpack is not directory");
                        XlUtil.m_nAssetPackStatus = AssetPackStatus.FAILED;
                        JXLSDKMgr.OtherEventsCB("XLSDK_ASSETPACK_COMPLETED", "");
                        return;
                    }
                    // Copies the whole "assetpack" folder to the target path; the callback payload
                    // tells success ("CopyInstallTime") from failure ("").
                    if (XlUtil.copyAssetFolder(m_kActivity, "assetpack", _targetPath)) {
                        Log.i(TAG, "CopyInstallTime complete.");
                        XlUtil.m_nAssetPackStatus = AssetPackStatus.COMPLETED;
                        JXLSDKMgr.OtherEventsCB("XLSDK_ASSETPACK_COMPLETED", "CopyInstallTime");
                    } else {
                        Log.i(TAG, "CopyInstallTime failed.");
                        XlUtil.m_nAssetPackStatus = AssetPackStatus.FAILED;
                        JXLSDKMgr.OtherEventsCB("XLSDK_ASSETPACK_COMPLETED", "");
                    }
                } catch (IOException e) {
                    XlUtil.m_nAssetPackStatus = AssetPackStatus.FAILED;
                    JXLSDKMgr.OtherEventsCB("XLSDK_ASSETPACK_COMPLETED", "");
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
