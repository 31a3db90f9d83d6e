/*
 * Connects the game to XL's account server. The constructor registers the instance as m_Inst,
 * takes the package name as the return scheme, resets the login state, sets up GameAccountAPI with
 * a listener that relays into notifyOnEventListener, and reports the game activity's resume and
 * pause as lifecycle events 4 and 5. A login either opens a web page through OpenWebView, whose
 * result comes back as a deep link to ParsingDeepLink, or calls requestLogin directly; both end in
 * onLoginSuccess or in the error dialog plus a login-listener code. Server calls use
 * XlWebDataAsynTask with URLs from GameAccountAPI.makeURL, and their answers reach the game as
 * named events. The static methods that check m_Inst do nothing until an instance has been built.
 */
package com.xl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.xl.sdk.ibridge.AIHelp;
import com.xl.sdk.ibridge.GameAccountAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * XLSDK's account layer: XL's login page and its deep-link result, auto and quick login, logout,
 * pay check, web pay and promotion. The account basics (prefs, ids, redirect URL, error dialog,
 * translate, pay prepare, first view) are GameAccountAPI's, and the statics here hand on to it.
 */
public class XlAccountAPI {
    public interface OnLoginProcessListener {
        /**
         * Receives 0 after a successful login; otherwise the server's status as a number, or -1
         * when that status is not numeric.
         */
        public void onCompleted(int errCode);
    }

    public interface OnRegiserProcessListener {
        /**
         * Receives the account id when the server marks a login as the account's first.
         */
        public void onCompleted(String uid);
    }

    /** 4: resumed, 5: paused. */
    public interface OnLifeCycleListener {
        public void onCompleted(int eventtype);
    }

    public interface OnEventListener {
        /**
         * Receives the events relayed from GameAccountAPI and this class's own events, such as
         * logout_finish, iap_pay_check_result, the webpay events, lang_translate and social_share.
         */
        public void onEventCall(String funcName, Object... params);
    }

    static final String TAG = "XlAccountAPI";
    static final String PREFS_NAME = "XlAccountAPI_Prefs";
    static final String PREFS_KEY_RETVAR = "PREFS_KEY_RETVAR";
    static final String PREFS_KEY_BIND = "PREFS_KEY_BIND";
    static final String GOOGLE_TRANSLATE_URL = "https://translation.googleapis.com/language/translate/v2";

    /**
     * Set by every constructor, so static calls act on the most recently built instance.
     */
    public static XlAccountAPI m_Inst = null;
    /** The account pages open in a fragment over the game (true) or in their own activity. */
    public static boolean m_bIsFragment = true;
    /** The app's URL scheme, which the pages return to: the package name sent as "deeplink". */
    public static String m_kURLSchemeTemp = "";
    /** The auto-login mode of the session: 0 login page, 1 quick login, 2 bind. */
    public static int m_quickly = 0;
    /**
     * Product ids from the last login's iap_list; each login replaces the list rather than adding
     * to it.
     */
    public static ArrayList<String> m_kIAPSkuList = new ArrayList<>();
    /**
     * Makes Login ignore repeated calls while a page or request is under way; endSession and
     * setIsLogging clear it.
     */
    static boolean m_bIsLogging = false;

    Activity m_kActivity = null;
    ViewGroup m_ParentView = null;
    /**
     * Set from the login answer's paycheck_mode; 0 when the answer does not include it.
     */
    int m_nPayCheckMode = 0;

    private OnLoginProcessListener m_LoginListener = null;
    private OnRegiserProcessListener m_RegListener = null;
    private OnLifeCycleListener m_LifeCycleListener = null;
    private OnEventListener m_EventListener = null;

    public XlAccountAPI(Activity _ac, ViewGroup _parent) {
        m_Inst = this;
        m_kActivity = _ac;
        m_ParentView = _parent;
        // ParsingDeepLink accepts only URIs whose scheme equals this value.
        m_kURLSchemeTemp = _ac.getPackageName();
        m_bIsLogging = false;
        m_quickly = 0;
        m_kIAPSkuList = new ArrayList<>();
        GameAccountAPI.getInstance().Init(_ac, _parent, PREFS_NAME, new GameAccountAPI.OnEventListener() {
            @Override
            public void onEventCall(String kCmd, Object... args) {
                notifyOnEventListener(kCmd, args);
            }
        });
        // Application callbacks fire for every activity, which is why each callback checks for the
        // game's own activity.
        _ac.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                if (activity == m_kActivity && m_LifeCycleListener != null) m_LifeCycleListener.onCompleted(4);
            }

            public void onActivityPaused(Activity activity) {
                if (activity == m_kActivity && m_LifeCycleListener != null) m_LifeCycleListener.onCompleted(5);
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setOnLoginProcessListener(OnLoginProcessListener _listener) {
        m_LoginListener = _listener;
    }

    public void setOnRegiserProcessListener(OnRegiserProcessListener _listener) {
        m_RegListener = _listener;
    }

    public void setOnLifeCycleListener(OnLifeCycleListener _listener) {
        m_LifeCycleListener = _listener;
    }

    public void setOnEventListener(OnEventListener _listener) {
        m_EventListener = _listener;
    }

    /**
     * When no listener is set, the event is only logged and then dropped.
     */
    public void notifyOnEventListener(String kCmd, Object... args) {
        Log.i(TAG, "notifyOnEventListener: " + kCmd);
        if (m_EventListener != null) {
            m_EventListener.onEventCall(kCmd, args);
        }
    }

    /* -----------------account basics, GameAccountAPI's----------------- */
    static GameAccountAPI api() {
        // All account state lives in GameAccountAPI's singleton; the statics and setters here read
        // or write it directly.
        return GameAccountAPI.getInstance();
    }

    public static String getShowAgeList() {
        return api().getShowAgeList();
    }

    public static String getMobileRedirUrl(String _kTarget) {
        return api().getMobileRedirUrl(_kTarget);
    }

    public static String getMobileRedirUrl(String _kTarget, String _kUID) {
        return api().getMobileRedirUrl(_kTarget, _kUID);
    }

    public static void showAPIConnectionErrDialog(Activity _ac, String _kErrMsgID, JSONObject _kErrJson) {
        api().showAPIConnectionErrDialog(_ac, _kErrMsgID, _kErrJson);
    }

    public static int GetUserOpenApp() {
        return api().getUserOpenApp();
    }

    public static void SaveUserOpenApp() {
        api().saveUserOpenApp();
    }

    public static String GetAppid() {
        return api().getAppID();
    }

    public static void SaveUserID(String _kUid) {
        api().saveGameAccount(_kUid);
    }

    public static String GetUserID() {
        return api().getGameAccount();
    }

    public static String GetCharid() {
        return api().getCharID();
    }

    public static String GetWorldid() {
        return api().getServerID();
    }

    public static String GetChannel() {
        return api().getChannel();
    }

    public static String GetSessionID() {
        return api().getSessionID();
    }

    public static String GetADID() {
        return api().m_kADID;
    }

    public static void SaveEUConsentMode(String _kMode) {
        api().SaveEUConsentMode(_kMode);
    }

    public static String GetEUConsentMode() {
        return api().GetEUConsentMode();
    }

    public static void sendPushTokenToXLSDKUrl(String _kToken) {
        api().sendPushTokenToXLSDKUrl(_kToken);
    }

    public static void SetRemotoConfigData(JSONObject _kData) {
        api().SetRemotoConfigData(_kData);
    }

    public static String GetRemotoConfigData() {
        return api().GetRemotoConfigData();
    }

    public void SetCharid(String _kCharid) {
        // These setters write GameAccountAPI's fields directly; requestLogin sends m_nSubmittal
        // with every login.
        api().m_kCharid = _kCharid;
    }

    public void SetWorldid(String _kWorldid) {
        api().m_kWorldid = _kWorldid;
    }

    public void SetCharName(String _kCharName) {
        api().m_kCharName = _kCharName;
    }

    public void SetSubmittal(int _nSubmittal) {
        api().m_nSubmittal = _nSubmittal;
    }

    public void ParsingGameStartJSON(String _kOtherJson) {
        api().parsingGameStartJSON(_kOtherJson);
    }

    public void OpenFirstView(String _kGroup) {
        api().openFirstView(_kGroup);
    }

    public void TranslateAPI(String _kContent, String _kLang) {
        api().translateAPI(_kContent, _kLang);
    }

    public void OnPayPrepare(String iab, String product_id, String click_id, String _kCharLevel, String _kDeveloperPayload) {
        // The web-pay order keeps the payload that webpay_success reports.
        XlWebPayData.getInst().m_xlPayload = _kDeveloperPayload;
        // GameAccountAPI receives the same five values that an XlAgeView choice reports.
        api().onPayPrepare(iab, product_id, click_id, _kCharLevel, _kDeveloperPayload);
    }

    /* -----------------login----------------- */
    public static void setIsLogging(boolean _bLogging) {
        m_bIsLogging = _bLogging;
    }

    /** Opens the login page; its result returns to ParsingDeepLink. */
    public static void Login() {
        // A second call while a login is in progress opens no second page.
        if (m_bIsLogging) {
            Log.i(TAG, "Login: already logging");
            return;
        }
        m_bIsLogging = true;
        m_quickly = 0;
        OpenWebView(getMobileRedirUrl("login"));
    }

    /** 0: login (a saved session without the page), 1: quick login without an account, 2: bind page. */
    public void AutoLogin(int _nMode) {
        Log.i(TAG, "AutoLogin mode: " + _nMode);
        // Branches are tried in order. Mode 2 always opens the bind page. Any other mode with a
        // saved uid and token logs in with them, so mode 1 with a saved session does not log in as
        // a guest. Mode 0 with no saved session opens the page.
        m_quickly = _nMode;
        if (_nMode == 2) {
            m_bIsLogging = true;
            OpenWebView(getMobileRedirUrl("bind"));
        } else if (!GetUserID().isEmpty() && !api().getGameToken().isEmpty()) {
            m_bIsLogging = true;
            requestLogin("login", GetUserID(), api().getGameToken());
        } else if (_nMode == 1) {
            m_bIsLogging = true;
            requestLogin("guest_login", "", "");
        } else {
            // Login is skipped here if m_bIsLogging was already set by an earlier call.
            Login();
        }
    }

    /** A page's result: "<scheme>://login|bind?aid=..&token=.." or "<scheme>://logout". */
    public void ParsingDeepLink(Intent _intent, boolean _bNewIntent) {
        Uri uri = _intent == null ? null : _intent.getData();
        Log.i(TAG, "ParsingDeepLink newIntent: " + _bNewIntent + " uri: " + uri);
        // Intents with no data or with a foreign scheme are ignored, so every new intent can
        // safely be passed through here.
        if (uri == null || !m_kURLSchemeTemp.equals(uri.getScheme())) {
            return;
        }
        // String.valueOf turns a missing host into "null", which matches no branch, so the link is
        // ignored.
        String kHost = String.valueOf(uri.getHost());
        if (kHost.equals("logout")) {
            endSession();
        } else if (kHost.equals("login") || kHost.equals("bind")) {
            String kAid = uri.getQueryParameter("aid");
            String kToken = uri.getQueryParameter("token");
            // A missing aid or token is sent as an empty string, and the server's answer decides
            // the outcome.
            requestLogin("login", kAid == null ? "" : kAid, kToken == null ? "" : kToken);
        }
    }

    void requestLogin(String _kMethod, String _kAid, String _kToken) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", _kAid);
        params.put("token", _kToken);
        params.put("submittal", "" + api().m_nSubmittal);
        String kUrl = api().makeURL(_kMethod, params);
        Log.i(TAG, "requestLogin: " + kUrl);
        XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "login result: " + result);
                // "-1" remains when the result is not JSON or has no status.
                String errCode = "-1";
                JSONObject errJson = null;
                try {
                    errJson = new JSONObject(result);
                    errCode = errJson.getString("status");
                    if (errCode.equals("1")) {
                        // If onLoginSuccess throws, the catch below runs with errCode already "1".
                        // For example, status "1" with no retvar shows the error dialog and gives
                        // the listener 1.
                        onLoginSuccess(errJson.getJSONObject("data"));
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "login result exception: " + e.getLocalizedMessage());
                }
                showAPIConnectionErrDialog(m_kActivity, errCode, errJson);
                int nCode = -1;
                try {
                    // A status such as "E12" does not parse, so the listener gets -1.
                    nCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    Log.e(TAG, "login status: " + errCode);
                }
                if (m_LoginListener != null) m_LoginListener.onCompleted(nCode);
            }
        });
        mTask.execute(kUrl);
    }

    void onLoginSuccess(JSONObject data) throws Exception {
        // id, token and retvar are required, since getString throws without them; age_list, bind
        // (defaulting to "0"), paycheck_mode, iap_list and first are optional.
        String kAid = data.getString("id");
        api().saveGameAccount(kAid);
        api().saveGameToken(data.getString("token"));
        api().m_kAgeList = data.optString("age_list");
        XlUtil.savePrefs(m_kActivity, PREFS_NAME, PREFS_KEY_RETVAR, data.getString("retvar"));
        XlUtil.savePrefs(m_kActivity, PREFS_NAME, PREFS_KEY_BIND, data.optString("bind", "0"));
        m_nPayCheckMode = data.optInt("paycheck_mode", 0);
        m_kIAPSkuList = new ArrayList<>();
        JSONArray skus = data.optJSONArray("iap_list");
        for (int i = 0; skus != null && i < skus.length(); i++) {
            m_kIAPSkuList.add(skus.getString(i));
        }
        // The registration listener runs before the login listener, so the game learns the new uid
        // first.
        if (data.optInt("first", 0) == 1 && m_RegListener != null) {
            m_RegListener.onCompleted(kAid);
        }
        if (m_LoginListener != null) m_LoginListener.onCompleted(0);
    }

    /** The retvar JSON of the last login ("" when logged out). */
    public static String GetRetvarJSON() {
        // Returns "" before any instance exists; after a logout, endSession has stored "".
        if (m_Inst == null) return "";
        return XlUtil.getPrefs(m_Inst.m_kActivity, PREFS_NAME, PREFS_KEY_RETVAR);
    }

    /** 0: no account, 1: guest, 2: bound account. */
    public static int GetLoginStatus() {
        if (m_Inst == null || GetUserID().isEmpty()) return 0;
        // A bind value of "1" gives 2, while "0" or "" gives 1 as long as a uid is saved.
        return XlUtil.getPrefs(m_Inst.m_kActivity, PREFS_NAME, PREFS_KEY_BIND).equals("1") ? 2 : 1;
    }

    /** Ends the session on the server (mode 2 opens the account-removal page first). */
    public static void Logout(int _nMode) {
        if (m_Inst == null) return;
        Log.i(TAG, "Logout mode: " + _nMode);
        // Mode 2 does not end the local session here; the session ends only if the removal page
        // returns a logout link to ParsingDeepLink.
        if (_nMode == 2) {
            OpenWebView(getMobileRedirUrl("req_removal"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", GetUserID());
        params.put("token", api().getGameToken());
        XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_Inst.m_kActivity, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "logout result: " + result);
                // The session ends locally whatever the server answered, including a failure.
                m_Inst.endSession();
            }
        });
        mTask.execute(api().makeURL("logout", params));
    }

    void endSession() {
        api().logout();
        // Clearing both values makes GetRetvarJSON return "" and the bind flag read as unbound.
        XlUtil.savePrefs(m_kActivity, PREFS_NAME, PREFS_KEY_RETVAR, "");
        XlUtil.savePrefs(m_kActivity, PREFS_NAME, PREFS_KEY_BIND, "");
        m_bIsLogging = false;
        setAIHelpConfigUpdate(true);
        notifyOnEventListener("logout_finish");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // Only an OK result for request code 6015 is reported, as social_share.
        if (requestCode == 6015 && resultCode == Activity.RESULT_OK && m_Inst != null) {
            m_Inst.notifyOnEventListener("social_share");
        }
    }

    /* -----------------pay----------------- */
    public int GetPayCheckMode() {
        return m_nPayCheckMode;
    }

    /** The server checks a Play receipt; its answer goes to "iap_pay_check_result". */
    public void OnIAPPayCheck(String _kReceipt, String _kPayload) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", GetUserID());
        params.put("cid", GetCharid());
        params.put("sid", GetWorldid());
        String kData = "";
        try {
            // If encoding fails, kData stays "" and the check is still posted with an empty body.
            kData = "receipt=" + URLEncoder.encode(_kReceipt, "utf-8") + "&payload=" + URLEncoder.encode(_kPayload, "utf-8");
        } catch (Exception e) {
            Log.e(TAG, "OnIAPPayCheck urlencoder exception: " + e.getLocalizedMessage());
        }
        // Sent as a POST: the ids go in the URL and the receipt and payload in the body.
        XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, XlWebDataAsynTask.eMethodType.Java_Post, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "pay_check result: " + result);
                // The raw answer is passed on as it is, and the game parses it.
                notifyOnEventListener("iap_pay_check_result", result);
            }
        });
        mTask.execute(api().makeURL("pay_check", params), kData);
    }

    /** Opens the payment page; it reports webpay_success or webpay_fail. */
    public void OnWebPayStart(String _kUrl) {
        OpenWebView(_kUrl);
    }

    /** Checks the stored order again: paid gives webpay_success, else webpay_check_receipt. */
    public void OnWebPayRetry() {
        checkWebPay("webpay_check_receipt");
    }

    /** Checks the stored order again: paid gives webpay_success, else webpay_fail. */
    public void OnWebPayVerify() {
        checkWebPay("webpay_fail");
    }

    void checkWebPay(final String _kUnpaidEvent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", GetUserID());
        // The order key comes from XlWebPayData, which this class does not set.
        params.put("order_key", XlWebPayData.getInst().m_xlOrderKey);
        XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "webpay_check result: " + result);
                try {
                    JSONObject jRet = new JSONObject(result);
                    // {"status":"1","transaction_id":"T1"} gives webpay_success with "T1". Status
                    // "1" without a transaction_id throws, so the caller's unpaid event is sent
                    // with the whole result.
                    if (jRet.getString("status").equals("1")) {
                        notifyOnEventListener("webpay_success", jRet.getString("transaction_id"));
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "webpay_check exception: " + e.getLocalizedMessage());
                }
                notifyOnEventListener(_kUnpaidEvent, result);
            }
        });
        mTask.execute(api().makeURL("webpay_check", params));
    }

    /* -----------------views----------------- */
    /** Asks for this character's promotion; a promotion page opens when the server has one. */
    public void PromotionAPI() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", GetUserID());
        params.put("cid", GetCharid());
        params.put("sid", GetWorldid());
        XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "promotion result: " + result);
                try {
                    // optString returns "" when there is no url, so no page opens; an answer that
                    // is not JSON is only logged.
                    String kUrl = new JSONObject(result).optString("url");
                    if (!kUrl.isEmpty()) OpenWebView(kUrl);
                } catch (Exception e) {
                    Log.e(TAG, "promotion exception: " + e.getLocalizedMessage());
                }
            }
        });
        mTask.execute(api().makeURL("promotion", params));
    }

    public static void OpenWebView(String _kUrl) {
        // The plain form opens the page with UI type NONE and no transparency.
        OpenWebView(_kUrl, XlWebViewImp.EUITYPE.NONE, false);
    }

    public static void OpenWebView(String _kUrl, XlWebViewImp.EUITYPE _type, boolean _bTransparent) {
        if (m_Inst == null) return;
        Log.i(TAG, "OpenWebView: " + _kUrl);
        // m_bIsFragment decides whether the page opens over the game or in its own activity.
        if (m_bIsFragment) {
            XlFloatWebViewFragment.show(m_Inst.m_kActivity, _kUrl, _type, _bTransparent);
        } else {
            XlFloatWebViewActivity.show(m_Inst.m_kActivity, _kUrl, _type, _bTransparent);
        }
    }

    public static void OpenBrowser(String _kUrl) {
        if (m_Inst == null) return;
        XlUtil.openURL(m_Inst.m_kActivity, Uri.parse(_kUrl));
    }

    public void ShowAIHelp() {
        AIHelp.show(m_kActivity);
    }

    public void setAIHelpConfigUpdate(boolean _bUpdate) {
        AIHelp.setConfigUpdate(_bUpdate);
    }

    /* -----------------translate----------------- */
    /** Google's translate API with the xltrans_key; the answer goes to "lang_translate". */
    public void GoogleTranslateAPI(String _kContent, String _kLang) {
        String kUrl = XlUtil.GetStringResourceByName(m_kActivity, "xltrans_google_url");
        // A string resource overrides the endpoint; an empty resource falls back to the public
        // Google URL.
        if (kUrl.isEmpty()) kUrl = GOOGLE_TRANSLATE_URL;
        String kData = "";
        try {
            // The key goes in the query and the text in the POST body, for example
            // "format=text&target=ko&q=Hello".
            kUrl += "?key=" + URLEncoder.encode(XlUtil.GetStringResourceByName(m_kActivity, "xltrans_key"), "utf-8");
            kData = "format=text&target=" + URLEncoder.encode(_kLang, "utf-8") + "&q=" + URLEncoder.encode(_kContent, "utf-8");
        } catch (Exception e) {
            Log.e(TAG, "GoogleTranslateAPI urlencoder exception: " + e.getLocalizedMessage());
        }
        XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, XlWebDataAsynTask.eMethodType.Java_Post, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                String translatedText = "";
                try {
                    // Only the first translation is used; on any failure "" is sent, so the game
                    // always receives lang_translate.
                    translatedText = new JSONObject(result).getJSONObject("data").getJSONArray("translations")
                            .getJSONObject(0).getString("translatedText");
                } catch (Exception e) {
                    Log.e(TAG, "GoogleTranslateAPI result: " + result);
                }
                notifyOnEventListener("lang_translate", translatedText);
            }
        });
        mTask.execute(kUrl, kData);
    }
}
