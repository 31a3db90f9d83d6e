/*
 * Holds the process-wide account session for the game SDK bridge and turns it into server calls.
 * Init stores the host Activity, the preference file name, the listener and several string
 * resources, and many other methods return early, or return an empty or zero value, until that has
 * happened. Account id, token, consent mode, the open-app flag and a purchase transaction counter
 * live in SharedPreferences. Character, session and config values live in fields that the request
 * builders share. Query-string requests are assembled by makeURLContent and sent with
 * XlWebDataAsynTask, while JSON POSTs start from buildInitParams and go through WebAPIHandler.
 * Failures end in showAPIConnectionErrDialog or a listener event.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.xl.sdk.XlFirstViewAPI;
import com.xl.sdk.XlHttpLog;
import com.xl.sdk.XlUtil;
import com.xl.sdk.XlWebDataAsynTask;
import com.xl.sdk.XlWebPayData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached only through getInstance, and all state is in instance fields, so every caller sees the
 * same account, session, character and endpoint values.
 */
public class GameAccountAPI {
    /**
     * Carries results that have no return value back to the host: translateAPI sends
     * "lang_translate", openFirstView sends "firstview_finish" and onPayPrepare sends
     * "ageview_getquota", each with its own argument list.
     */
    public interface OnEventListener {
        public void onEventCall(String kCmd, Object... args);
    }
    static final String TAG = "GameAccountAPI";
    /**
     * Set by Init; while it is null, notifyOnEventListener drops every event.
     */
    private OnEventListener mListener = null;
    /**
     * Host Activity from Init; it is null before Init, and many methods test it to bail out early.
     */
    Activity m_kActivity = null;
    /**
     * Container passed to XlFirstViewAPI.showFirstView; it is the Activity's content view when
     * Init receives a null parent.
     */
    ViewGroup m_ParentView = null;

    /**
     * Sent as the string field "submittal" in every JSON POST body that buildInitParams builds;
     * for example, 0 becomes "0".
     */
    public int m_nSubmittal = 0;
    /**
     * Base endpoint from the zcore_xlurl resource; makeURL appends "?" and the query, and the ero_
     * methods pass it to WebAPIHandler.buildUrlWithParams with a path.
     */
    String m_kAPIURL = "";
    /**
     * Endpoint from the zcore_xltrans resource; translateAPI does nothing while it is empty.
     */
    String m_kTransURL = "";
    /**
     * Created lazily by getSessionID and then kept for the life of the process.
     */
    String m_kSessionID = "";
    String m_kChannel = "";
    /**
     * Device model and OS version are read once in Init and appended, unencoded, to every
     * makeURLContent query.
     */
    String kDeviceModel = "";
    String kPlatform_ver = "";

    public String m_kCharid = "";
    public String m_kCharName = "";
    /**
     * Set by onPayPrepare, or by parsingGameStartJSON when its input is not a JSON object.
     */
    String m_kCharLevel = "";
    public String m_kWorldid = "";
    String m_kAppID = "";

    /**
     * Replaced from the "age_list" field of a successful ero_login response or of a pay_prepare
     * response.
     */
    public String m_kAgeList = "";

    /**
     * Advertising id; it stays "0" until the background lookup in retrieveAdvertisingID succeeds.
     */
    public String m_kADID = "0";

    /**
     * Product id remembered by EventLog_purchase_checkout for the later callpayment, cancel and
     * success events.
     */
    String m_kIapIdTemp = "";

    /**
     * Re-serialized JSON from parsingGameStartJSON, sent as "extra" in each JSON POST body.
     */
    String m_kGameStartJson = "";

    private final String PREFS_KEY_EU_CONSENT_MODE = "PREFS_KEY_EU_CONSENT_MODE";
    private final String PREFS_KEY_USER_OPEN_APP = "PREFS_KEY_USER_OPEN_APP";
    private final String PREFS_KEY_GAME_ACCOUNT = "PREFS_KEY_GAME_ACCOUNT";
    private final String PREFS_KEY_GAME_TOKEN = "PREFS_KEY_GAME_TOKEN";
    /**
     * SharedPreferences file name from Init; while it is empty, the account and token accessors do
     * nothing or return "".
     */
    private String m_PrefsStorage = "";

    /**
     * Stored exactly as given by SetRemotoConfigData and serialized again on each
     * GetRemotoConfigData call.
     */
    JSONObject m_kRemotoConfigData;


    /**
     * Lazy holder: the JVM builds INSTANCE once, on the first getInstance call, and class
     * initialization supplies the locking.
     */
    private static class Holder {
        static final GameAccountAPI INSTANCE = new GameAccountAPI();
    }

    public static GameAccountAPI getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so that Holder.INSTANCE is the only instance.
     */
    private GameAccountAPI()
    {

    }

    public String getChannel(){
        return m_kChannel;
    }

    public String getCharID(){
        return m_kCharid;
    }
    public String getCharName(){
        return m_kCharName;
    }
    public String getCharLevel() {
        return m_kCharLevel;
    }
    public String getServerID() {
        return m_kWorldid;
    }
    public String getAppID() {
        return m_kAppID;
    }

    /**
     * Writes 1 under the open-app key; getUserOpenApp returns 0 until this has run at least once
     * for the current preference file.
     */
    public void saveUserOpenApp() {
        if (m_kActivity == null) {
            return;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences(m_PrefsStorage, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(PREFS_KEY_USER_OPEN_APP, 1);
        editor.apply();
    }

    public int getUserOpenApp() {
        if (m_kActivity == null) {
            return 0;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences(m_PrefsStorage, Context.MODE_PRIVATE);
        int nOpenApp = prefs.getInt(PREFS_KEY_USER_OPEN_APP, 0);
        return nOpenApp;
    }

    /**
     * Does nothing before Init or when the preference name is empty, in which case nothing is
     * persisted.
     */
    public void saveGameAccount(String _kGameAccount) {
        if (m_kActivity == null || m_PrefsStorage.isEmpty()) {
            return;
        }
        XlUtil.savePrefs(m_kActivity, m_PrefsStorage, PREFS_KEY_GAME_ACCOUNT, _kGameAccount);
    }

    public String getGameAccount() {
        if (m_kActivity == null || m_PrefsStorage.isEmpty()) {
            return "";
        }
        String kGameAccount = XlUtil.getPrefs(m_kActivity,m_PrefsStorage, PREFS_KEY_GAME_ACCOUNT);
        return kGameAccount;
    }

    /**
     * Same guard as saveGameAccount; the token is later read back by getMobileRedirUrl through
     * getGameToken.
     */
    public void saveGameToken(String _kGameToken) {
        if (m_kActivity == null || m_PrefsStorage.isEmpty()) {
            return;
        }
        XlUtil.savePrefs(m_kActivity, m_PrefsStorage, PREFS_KEY_GAME_TOKEN, _kGameToken);
    }

    public String getGameToken() {
        if (m_kActivity == null || m_PrefsStorage.isEmpty()) {
            return "";
        }
        String kGameToken = XlUtil.getPrefs(m_kActivity, m_PrefsStorage, PREFS_KEY_GAME_TOKEN);
        return kGameToken;
    }

    /**
     * Ends the session by overwriting the stored account and token with empty strings. Character,
     * world and session fields are left unchanged.
     */
    public void logout() {
        Log.i(TAG, "logout");
        saveGameAccount("");
        saveGameToken("");
    }

    public String getShowAgeList() {
        return m_kAgeList;
    }

    /**
     * Generates a 10-character random id on the first call and caches it, so every query built in
     * this process carries the same sessionid.
     */
    public String getSessionID(){
        if (!m_kSessionID.isEmpty()) {
            return m_kSessionID;
        }
        m_kSessionID = XlUtil.GetRandomString(10);
        Log.i(TAG, "sessionID :" + m_kSessionID);
        return m_kSessionID;
    }

    /**
     * Uses apply, so GetEUConsentMode sees the new value immediately while the disk write finishes
     * in the background.
     */
    public void SaveEUConsentMode(String _kMode) {
        if (m_kActivity == null) {
            return;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences(m_PrefsStorage, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(PREFS_KEY_EU_CONSENT_MODE, _kMode);
        editor.apply();
        Log.i(TAG, "SaveEUConsentMode :" + _kMode);
    }
    /**
     * Returns "" before Init or when no mode has been saved.
     */
    public String GetEUConsentMode() {
        String kMode = "";
        if (m_kActivity == null) {
            return kMode;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences(m_PrefsStorage, Context.MODE_PRIVATE);
        kMode = prefs.getString(PREFS_KEY_EU_CONSENT_MODE, "");
        Log.i(TAG, "GetEUConsentMode :" + kMode);
        return kMode;
    }

    public void SetRemotoConfigData(JSONObject _kData) {
        m_kRemotoConfigData = _kData;
    }
    /**
     * Returns "" when no config has been set; otherwise it returns the object's JSON text.
     */
    public String GetRemotoConfigData() {
        String kJson = "";
        if (m_kRemotoConfigData != null) {
            kJson = m_kRemotoConfigData.toString();
        }
        return kJson;
    }

    /**
     * Runs on a new single-thread executor because the Play services advertising id lookup blocks
     * and must not run on the main thread. Code that reads m_kADID before the task finishes sees
     * the previous value.
     */
    public void retrieveAdvertisingID(final Activity _ac) {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable(){
            public void run(){
                AdvertisingIdClient.Info adInfo = null;

                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_ac);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the lookup threw, adInfo is still null and getId throws; that exception is
                // caught here, so m_kADID keeps its last value, which is "0" at first.
                try {
                    m_kADID = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards args as the listener's varargs array; with no listener registered, the event is
     * dropped silently.
     */
    public void notifyOnEventListener(String kCmd, Object... args) {
        if (mListener != null) {
            mListener.onEventCall(kCmd, args);
        }
    }

    /**
     * Must run before the request methods. It sets m_kActivity, which they check, and it loads the
     * app id, channel and both endpoints from string resources looked up by name. The advertising
     * id lookup it starts finishes later in the background.
     */
    public void Init(Activity _ac, ViewGroup _parent, String _kPrefsName, OnEventListener _listener){
        m_kActivity = _ac;
        // When no parent is given, first-view pages attach to the Activity's content view.
        if (_parent == null) {
            m_ParentView = _ac.findViewById(android.R.id.content);
        } else {
            m_ParentView = _parent;
        }

        m_PrefsStorage = _kPrefsName;
        mListener = _listener;

        m_kAppID = XlUtil.GetStringResourceByName(m_kActivity, "zcore_xlappid");
        m_kChannel = XlUtil.GetStringResourceByName(m_kActivity, "zcore_xlchannel");
        m_kAPIURL = XlUtil.GetStringResourceByName(_ac, "zcore_xlurl");
        m_kTransURL = XlUtil.GetStringResourceByName(m_kActivity, "zcore_xltrans");

        XlUtil.readLanguage(m_kActivity);

        Log.i(TAG, "AppID: " + m_kAppID);
        Log.i(TAG, "TimeZone: " + XlUtil.getTimeZone());
        Log.i(TAG, String.format("DeviceLanguage: %s langCode: %s country: %s",
                XlUtil.getDeviceLanguage(1),
                XlUtil.getDeviceLanguage(0),
                XlUtil.getDeviceLanguage(2)));
        Log.i(TAG, "Store Channel: " + XlUtil.getStringMetaData(_ac, "CHANNEL"));

        // Cached here because makeURLContent appends both values to every query.
        kDeviceModel = XlUtil.getDeviceModel();
        kPlatform_ver = XlUtil.getDeviceOS();
        Log.i(TAG, "DeviceModel: " + kDeviceModel);
        Log.i(TAG, "DeviceOS: " + kPlatform_ver);
        retrieveAdvertisingID(_ac);
    }

    /**
     * The caller must pass a non-null string; an empty one is logged and ignored.
     */
    public void parsingGameStartJSON(String _kOtherJson) {

        if (_kOtherJson.isEmpty()) {
            Log.i(TAG, "GameStart OtherJson is empty");
            return;
        }

        Log.i(TAG, "GameStart JSON: " + _kOtherJson);
        // Valid object text is stored re-serialized for the "extra" field in buildInitParams. Any
        // other text, for example "35", makes the JSONObject constructor throw, and the raw text
        // becomes the character level instead.
        try {
            JSONObject json = new JSONObject(_kOtherJson);
            Log.i(TAG, "setGameStartJson: " + json.toString());
            m_kGameStartJson = json.toString();
        } catch (Exception e) {
            Log.i(TAG, "setCharLevel: " + _kOtherJson);
            m_kCharLevel = _kOtherJson;
        }
    }

    

    /**
     * Builds a mobile.redir query from the stored account, token, world and character fields.
     * makeURLContent Uri-encodes each value, so the character name is added raw here. The entries
     * come from a HashMap, so their order in the URL is unspecified.
     */
    public String getMobileRedirUrl(String _kTarget) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("target", _kTarget);
        params.put("aid", getGameAccount());
        params.put("cid", getCharID());
        params.put("sid", getServerID());
        params.put("token", getGameToken());
        params.put("charlevel", getCharLevel());

        try {
            String kEncodeCharName = getCharName(); // makeURL encodes each value
            params.put("char_name", kEncodeCharName);
        } catch (Exception e) {
            Log.w(TAG, "getMobileRedirUrl GetCharName exception: " + e.getLocalizedMessage());
        }

        String kMobileRedirUrl = makeURL("redir", params);

        return kMobileRedirUrl;
    }

    /**
     * Appends _kUID as it is, with no separator and no encoding, to the end of the built URL.
     */
    public String getMobileRedirUrl(String _kTarget, String _kUID) {
        return getMobileRedirUrl(_kTarget) + _kUID;
    }

    String getHashKey(String Content) {
        return XlUtil.getMD5(Content);
    }

    /**
     * Returns "" before Init. Otherwise it returns m_kAPIURL, then "?", then the query, giving
     * "<base>?appid=...&method=mobile.<method>...".
     */
    public String makeURL(String _kMethod, Map<String, String> _kParam) {
        String kUrl = "";
        if (m_kActivity == null) {
            return kUrl;
        }
        kUrl = m_kAPIURL + "?";
        kUrl += makeURLContent(_kMethod, _kParam);
        return kUrl;
    }

    /**
     * Returns "" before Init. It builds the query that makeURL and getMobileRedirUrl send.
     */
    public String makeURLContent(String _kMethod, Map<String, String> _kParam) {
        String kUrl = "";
        if (m_kActivity == null) {
            return kUrl;
        }

        // The hash covers only the three fields appended so far. For appid 7 and method "redir",
        // it is the MD5 of "appid=7&method=mobile.redir&rp_data_type=json"; fields appended later
        // do not affect it.
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(getAppID());
        sb.append("&method=mobile.").append(_kMethod);
        sb.append("&rp_data_type=json");
        sb.append("&hashkey=").append(getHashKey(sb.toString()));

        // The device id is URL-encoded. If encoding fails, the deviceid field is left out and the
        // rest of the query is still built.
        try {
            sb.append("&deviceid=").append(URLEncoder.encode(XlUtil.getDeviceID(m_kActivity), "utf-8"));
        } catch (Exception e) {
            Log.e(TAG, "makeURLContent deviceid exception: " + e.getLocalizedMessage());
        }

        // Channel, hardware and platform_ver are appended without encoding.
        sb.append("&appchannel=").append(getChannel());
        sb.append("&platform=Android");
        sb.append("&hardware=").append(kDeviceModel);
        sb.append("&platform_ver=").append(kPlatform_ver);

        // API 28 and above read getLongVersionCode because versionCode is deprecated there. A
        // lookup failure only drops the appver field.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                sb.append("&appver=").append(m_kActivity.getPackageManager().getPackageInfo(m_kActivity.getPackageName(), 0).getLongVersionCode());
            } else {
                sb.append("&appver=").append(m_kActivity.getPackageManager().getPackageInfo(m_kActivity.getPackageName(), 0).versionCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "makeURLContent appver exception: " + e.getLocalizedMessage());
        }
        sb.append("&lang=").append(XlUtil.loadLanguage(m_kActivity));
        sb.append("&sessionid=").append(getSessionID());
        sb.append("&cy=").append(XlUtil.getDeviceLanguage(2));
        sb.append("&os=android&deeplink=").append(m_kActivity.getPackageName());
        // Caller parameters come last, and each value goes through Uri.encode, so "a b" becomes
        // "a%20b"; keys are not encoded. A null map, as passed by openFirstView, adds nothing.
        if (_kParam != null) {
            for (String key : _kParam.keySet()) {
                sb.append("&").append(key).append("=").append(Uri.encode(_kParam.get(key)));
            }
        }

        kUrl = sb.toString();
        return kUrl;
    }

    /**
     * Common fields for every JSON POST body. Callers add their own keys to the returned mutable
     * map. It uses m_kActivity for the device id and language, so each ero_ method checks Init has
     * run before calling it.
     */
    Map<String, Object> buildInitParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", getAppID());
        params.put("appchannel", getChannel());
        params.put("deviceid", XlUtil.getDeviceID(m_kActivity));
        params.put("submittal", "" + m_nSubmittal);
        params.put("cy", XlUtil.getDeviceLanguage(2));
        params.put("lang", XlUtil.loadLanguage(m_kActivity));
        params.put("extra", m_kGameStartJson);

        return params;
    }
    /**
     * Exchanges an external user id and token for a game account by posting JSON to
     * /member/social_login through the failover POST in WebAPIHandler. Host callbacks are posted
     * with runOnUiThread.
     */
    void ero_login(final String _userid, String _token) {
        if (m_kActivity == null) {
            return;
        }

        String fullURL =  WebAPIHandler.buildUrlWithParams(m_kAPIURL, "/member/social_login", null);
        Log.i(TAG, "ero_login fullurl: " + fullURL);

        Map<String, Object> map = buildInitParams();
        map.put("provider","ero" );
        map.put("fbid", _userid);
        map.put("accesstoken", _token);
        final JSONObject jsonParam  = new JSONObject(map);
        String _param = jsonParam.toString();
        // Only key names are logged, not the token values.
        Log.i(TAG, "ero_login params: " + map.keySet());

        Map<String, Object> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=UTF-8");
        headers.put("Accept", "application/json");
        WebAPIHandler.getInstance().executePostJsonWithFailover(fullURL, headers, _param, new WebAPIHandler.OnTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "ero_login onCompleted: " + result);
                // errCode stays "-1" when the body is empty or is not JSON, which leads to the
                // default error text in the dialog.
                String errCode = "-1";
                JSONObject errJson = null;
                boolean bRet = false;
                if (result != null && !result.isEmpty()) {
                    try {
                        errJson = new JSONObject(result);
                        errCode = errJson.getString("status");
                        // Only status "1" continues. The "data" object must supply id, token,
                        // age_list and retvar; if any is missing, the exception leaves bRet false
                        // and the error dialog is shown.
                        if (errCode.equals("1")) {
                            ZCoreSDK.checkBindGameStatus();

                            JSONObject data = new JSONObject(errJson.getString("data"));
                            final String game_account_id = data.getString("id");
                            final String game_token = data.getString("token");
                            m_kAgeList = data.getString("age_list");
                            final String retvar = data.getString("retvar");
                            // Set once all four fields have parsed, so the dialog below is
                            // skipped.
                            bRet = true;
                            // The persisted account and token are what later getGameAccount and
                            // getGameToken calls, and logout, act on.
                            saveGameAccount(game_account_id);
                            saveGameToken(game_token);

                            AnalyticsAPI.getInstance().login(game_account_id, _userid);
                            m_kActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    XlHttpLog.XlEvent_LoginSuccessToGame();
                                    JXLSDKMgr.OnLoginCB(game_account_id, retvar);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "ero_login onCompleted exception: " + e.getLocalizedMessage());
                    }
                }

                if (!bRet) {
                    showAPIConnectionErrDialog(m_kActivity, errCode, errJson);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                Log.i(TAG, "ero_login onFailed: " + e.getLocalizedMessage());
                showAPIConnectionErrDialog(m_kActivity, "-1", null);
            }
        });

    }

/**
 * Posts the source and target account ids and tokens to /member/ero_bind. On status "1", the host
 * gets OnLoginCB with the stored account id and the raw response body. Any other status, an
 * unreadable body or a transport failure shows the error dialog.
 */
void ero_bind(final String fromId, String fromToken, final String toId,String toToken, String accesstoken) {
    if (m_kActivity == null) {
        return;
    }

    String fullURL =  WebAPIHandler.buildUrlWithParams(m_kAPIURL, "/member/ero_bind", null);
    Log.i(TAG, "ero_bind fullurl: " + fullURL);

    Map<String, Object> map = buildInitParams();
    map.put("from_id", fromId);
    map.put("from_token", fromToken);
    map.put("to_id", toId);
    map.put("to_token", toToken);
    map.put("accesstoken", accesstoken);
    final JSONObject jsonParam  = new JSONObject(map);
    String _param = jsonParam.toString();
    Log.i(TAG, "ero_bind params: " + map.keySet());

    Map<String, Object> headers = new HashMap<>();
    headers.put("Content-type", "application/json; charset=UTF-8");
    headers.put("Accept", "application/json");
    WebAPIHandler.getInstance().executePostJsonWithFailover(fullURL, headers, _param, new WebAPIHandler.OnTaskListener() {
        @Override
        public void onCompleted(String result) {
            Log.i(TAG, "ero_bind onCompleted: " + result);
            String errCode = "-1";
            JSONObject errJson = null;
            if (result != null && !result.isEmpty()) {
                try {
                    errJson = new JSONObject(result);
                    errCode = errJson.getString("status");
                    if (errCode.equals("1")) {
                        m_kActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                JXLSDKMgr.OnLoginCB(getGameAccount(), result);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d(TAG, "ero_bind onCompleted exception: " + e.getLocalizedMessage());
                }
            }

            // Covers both a non-"1" status and a body that could not be read, because errCode is
            // then still "-1".
            if (!"1".equals(errCode)) {
                showAPIConnectionErrDialog(m_kActivity, errCode, errJson);
            }
        }

        @Override
        public void onFailed(Throwable e) {
            Log.i(TAG, "ero_bind onFailed: " + e.getLocalizedMessage());
            showAPIConnectionErrDialog(m_kActivity, "-1", null);
        }
    });

}

    /**
     * Asks the server to verify a purchase token for a product. It sends the account, character,
     * world, package name and the caller's payload with mode "2".
     */
    void ero_paycheck(final String purchaseToken, final String productId, final String _kPayload) {
        if (m_kActivity == null) {
            return;
        }

        String fullURL =  WebAPIHandler.buildUrlWithParams(m_kAPIURL, "/purchase/pay_check", null);
        Log.i(TAG, "ero_paycheck fullurl: " + fullURL);

        Map<String, Object> map = buildInitParams();
        map.put("payment", "ero");
        map.put("id", getGameAccount());
        map.put("cid", getCharID());
        map.put("sid", getServerID());
        map.put("level", getCharLevel());
        map.put("purchaseToken", purchaseToken);
        map.put("productId", productId);
        map.put("packageName", XlUtil.getPackageName(m_kActivity));
        map.put("payload", _kPayload);
        map.put("mode", "2");
        final JSONObject jsonParam  = new JSONObject(map);
        String _param = jsonParam.toString();
        Log.i(TAG, "ero_paycheck params: " + map.keySet());

        Map<String, Object> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=UTF-8");
        headers.put("Accept", "application/json");
        WebAPIHandler.getInstance().executePostJsonWithFailover(fullURL, headers, _param, new WebAPIHandler.OnTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "ero_paycheck onCompleted: " + result);
                String errCode = "-1";
                JSONObject errJson = null;
                if (result != null && !result.isEmpty()) {
                    try {
                        errJson = new JSONObject(result);
                        errCode = errJson.getString("status");
                        // On status "1", the success event is logged and the host gets the raw
                        // response plus the payload it passed in.
                        if (errCode.equals("1")) {
                            EventLog_purchase_successpayment();
                            JXLSDKMgr.onIAPPurchaseSuccess(result, _kPayload);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "ero_paycheck onCompleted exception: " + e.getLocalizedMessage());
                        EventLog_purchase_cancelpayment();
                        JXLSDKMgr.onIAPPurchaseFail(result);
                    }
                }

                // Any status other than "1", including the "-1" left by an empty or unreadable
                // body, logs a cancel event and shows the dialog. onIAPPurchaseFail is called only
                // from the exception and transport paths.
                if (!"1".equals(errCode)) {
                    EventLog_purchase_cancelpayment();
                    showAPIConnectionErrDialog(m_kActivity, errCode, errJson);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                Log.i(TAG, "ero_paycheck onFailed: " + e.getLocalizedMessage());
                EventLog_purchase_cancelpayment();
                JXLSDKMgr.onIAPPurchaseFail(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Maps a server status string to a string resource named x_rescode_err_ followed by the code
     * without its minus sign, so "-11021" becomes x_rescode_err_11021. Codes not listed, including
     * "-1", fall back to x_rescode_err_1. The dialog reads "(code) text" and appears on the UI
     * thread unless the Activity is finishing.
     */
    public void showAPIConnectionErrDialog(final Activity _kParentAc, final String _kErrMsgID, JSONObject _kErrJson) {
        if (_kParentAc == null) {
            return;
        }
        String kErrResName = "x_rescode_err_1";
        String kErrMsg = "";
        String kSpecialErrUrl = "";

        // For "-10901" and "-10902", the text comes from the server's errmsg field, and "-10902"
        // also takes openurl. A null JSON or a missing field is caught, leaving the message or URL
        // empty.
        try {
            if (_kErrMsgID.equals("-10901")) {
                kErrMsg = _kErrJson.getString("errmsg");
            } else if (_kErrMsgID.equals("-10902")) {
                kErrMsg = _kErrJson.getString("errmsg");
                kSpecialErrUrl = _kErrJson.getString("openurl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (_kErrMsgID) {
            case "-10001":
                kErrResName = "x_rescode_err_10001";
                break;
            case "-10901":
                kErrResName = "x_rescode_err_10901";
                break;
            case "-10902":
                kErrResName = "x_rescode_err_10902";
                break;
            case "-10999":
                kErrResName = "x_rescode_err_10999";
                break;
            case "-11001":
                kErrResName = "x_rescode_err_11001";
                break;
            case "-11002":
                kErrResName = "x_rescode_err_11002";
                break;
            case "-11011":
                kErrResName = "x_rescode_err_11011";
                break;
            case "-11012":
                kErrResName = "x_rescode_err_11012";
                break;
            case "-11013":
                kErrResName = "x_rescode_err_11013";
                break;
            case "-11021":
                kErrResName = "x_rescode_err_11021";
                break;
            case "-11022":
                kErrResName = "x_rescode_err_11022";
                break;
            case "-11023":
                kErrResName = "x_rescode_err_11023";
                break;
            case "-11024":
                kErrResName = "x_rescode_err_11024";
                break;
            case "-11031":
                kErrResName = "x_rescode_err_11031";
                break;
            case "-11032":
                kErrResName = "x_rescode_err_11032";
                break;
            case "-11033":
                kErrResName = "x_rescode_err_11033";
                break;
            case "-11034":
                kErrResName = "x_rescode_err_11034";
                break;
            case "-11035":
                kErrResName = "x_rescode_err_11035";
                break;
            case "-11036":
                kErrResName = "x_rescode_err_11036";
                break;
            case "-11061":
                kErrResName = "x_rescode_err_11061";
                break;
            case "-11062":
                kErrResName = "x_rescode_err_11062";
                break;
            case "-11071":
                kErrResName = "x_rescode_err_11071";
                break;
            case "-11072":
                kErrResName = "x_rescode_err_11072";
                break;
            case "-11073":
                kErrResName = "x_rescode_err_11073";
                break;
            case "-11074":
                kErrResName = "x_rescode_err_11074";
                break;
            case "-11075":
                kErrResName = "x_rescode_err_11075";
                break;
            case "-11076":
                kErrResName = "x_rescode_err_11076";
                break;
            case "-11077":
                kErrResName = "x_rescode_err_11077";
                break;
            case "-11078":
                kErrResName = "x_rescode_err_11078";
                break;
            case "-11079":
                kErrResName = "x_rescode_err_11079";
                break;
        }
        // The resource is resolved on the calling thread, before work moves to the UI thread.
        String kErrStr = _kParentAc.getResources().getString(
                XlUtil.GetResourseIdByName(_kParentAc, "string", kErrResName));

        // server-supplied message replaces the localized one for these codes
        final String kFinalErrStr = (_kErrMsgID.equals("-10901") || _kErrMsgID.equals("-10902")) ? kErrMsg : kErrStr;
        final String kFinalSpecialErrUrl = kSpecialErrUrl;

        if (!_kParentAc.isFinishing()) {
            _kParentAc.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XlUtil.GetDialog(_kParentAc, "", "(" + _kErrMsgID + ") " + kFinalErrStr)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only "-10902" acts on OK, opening the server-supplied URL when one
                            // was given; other codes simply dismiss the dialog.
                            switch (_kErrMsgID) {
                                case "-10902":
                                    if (!kFinalSpecialErrUrl.isEmpty()) {
                                        XlUtil.openURL(_kParentAc, Uri.parse(kFinalSpecialErrUrl));
                                    }
                                    break;
                            }
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Sends text for translation as a form-style POST body to m_kTransURL. Only the content is
     * URL-encoded, and if encoding fails the raw text is sent. After any parse outcome, the
     * listener receives "lang_translate" with the translated text, or "" when the status is not 1
     * or the body cannot be read.
     */
    public void translateAPI(String _kContent, String _kLang) {
        if (m_kActivity == null) {
            return;
        }

        if (m_kTransURL.isEmpty()) {
            Log.i(TAG, "translateAPI zcore_xltrans is empty");
            return;
        }

        try {
            _kContent = URLEncoder.encode(_kContent, "utf-8");
        } catch (Exception e) {
            Log.e(TAG, "translateAPI urlencoder exception: " + e.getLocalizedMessage());
        }

        String kData = String.format("appid=%s&xluserid=%s&sid=%s&cid=%s&lang=%s&content=%s",
                getAppID(),
                getGameAccount(),
                getServerID(),
                getCharID(),
                _kLang,
                _kContent);

        Log.i(TAG, String.format("translateAPI: %s Content: %s", m_kTransURL, kData));
        XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, XlWebDataAsynTask.eMethodType.Java_Post, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "result: " + result);
                String translatedText = "";
                try {
                    JSONObject jRet = new JSONObject(result);
                    int nStatus = jRet.getInt("status");
                    if (nStatus == 1) {
                        translatedText = jRet.getString("content");
                    }
                    Log.i(TAG, "translatedText: " + translatedText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                notifyOnEventListener("lang_translate", translatedText);
            }
        });
        mTask.execute(m_kTransURL, kData);
    }

    /**
     * Fetches mobile.fold pages and hands the first-view entries found under the _kGroup key of
     * the response to XlFirstViewAPI.
     */
    public void openFirstView(final String _kGroup) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "openFirstView called! " + _kGroup);
        String kUrl = makeURL("fold", null);
        Log.i(TAG, "openFirstView api: " + kUrl);
        Map<String, String> params = new HashMap<String, String>();
        params.put("group", _kGroup);

        final XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, false);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "method fold result: " + result);
                ArrayList<XlFirstViewAPI.SJsonArgs> JsonArgsList = new ArrayList<>();
                // Bodies of two characters or fewer, such as "{}", and the literal "null" skip
                // parsing and finish at once.
                if (result != null && result.length() > 2 && !result.contentEquals("null")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing group array or a bad field throws; entries built before that
                        // point are kept.
                        JSONArray jsonArray = jsonObject.getJSONArray(_kGroup);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            if (data.length() > 0) {
                                XlFirstViewAPI.SJsonArgs args = new XlFirstViewAPI.SJsonArgs();
                                args.kGroup = _kGroup;
                                // Numeric fields arrive as strings and are converted with
                                // Integer.parseInt, so a non-numeric value ends the loop.
                                args.nId = Integer.parseInt(data.getString("idx"));
                                args.kUrl = data.getString("url");
                                // Each page URL gets the platform, channel, account id and encoded
                                // device id appended with "&".
                                args.kUrl += "&platform=Android";
                                args.kUrl += "&channel=" + getChannel();
                                args.kUrl += "&account_id=" + getGameAccount();
                                try {
                                    String kEncodeDeviceID = URLEncoder.encode(XlUtil.getDeviceID(m_kActivity), "utf-8");
                                    args.kUrl += "&deviceid=" + kEncodeDeviceID;
                                } catch (Exception e) {
                                    Log.e(TAG, "getDeviceID urlencoder exception: " + e.getLocalizedMessage());
                                }
                                args.nClose = Integer.parseInt(data.getString("close"));
                                args.nSkip = Integer.parseInt(data.getString("skip"));
                                args.nNav_pos = Integer.parseInt(data.getString("nav_pos"));
                                args.nNav_style = Integer.parseInt(data.getString("nav_style"));
                                args.nReOpen = Integer.parseInt(data.getString("reopen"));
                                JsonArgsList.add(args);
                            }
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "No Fold data: " + _kGroup);
                    }
                    // Drops skipped pages only from the front and stops at the first one
                    // OnCheckSkiped rejects. For example, ids 3, 5 and 7 with 3 and 7 skipped
                    // leave 5 and 7.
                    while (JsonArgsList.size() > 0) {
                        XlFirstViewAPI.SJsonArgs args = JsonArgsList.get(0);
                        if (XlFirstViewAPI.OnCheckSkiped(m_kActivity, args.kGroup, args.nId)) {
                            Log.i(TAG, "skiped: " + args.kGroup + " " + args.nId);
                            JsonArgsList.remove(args);
                        } else {
                            break;
                        }
                    }

                    Log.i(TAG, "JsonArgsList size: " + JsonArgsList.size());
                    // Remaining pages are added to the static list in XlFirstViewAPI, which is
                    // then initialized and shown. With none left, the listener gets
                    // "firstview_finish" with the group and 0.
                    if (JsonArgsList.size() > 0) {
                        XlFirstViewAPI.m_JsonArgsList.addAll(JsonArgsList);
                        XlFirstViewAPI.Init(m_kActivity);
                        XlFirstViewAPI.showFirstView(m_ParentView);
                        Log.i(TAG, "Start XlFirstView! JsonArgsList size: " + JsonArgsList.size());
                    } else {
                        notifyOnEventListener("firstview_finish", _kGroup, 0);
                    }
                } else {
                    Log.i(TAG, "JsonArgsList size: " + JsonArgsList.size());
                    notifyOnEventListener("firstview_finish", _kGroup, 0);
                }
            }
        });
        mTask.execute(kUrl);
    }

    /**
     * Starts a purchase. It records the product id and payment type in XlWebPayData and the
     * character level here, then requests mobile.pay_prepare.
     */
    public void onPayPrepare(String iab, String product_id, String click_id, String _kCharLevel, final String _kDeveloperPayload) {
        if (m_kActivity == null) {
            return;
        }

        XlWebPayData.getInst().m_xlProductId = product_id;
        XlWebPayData.getInst().m_xlPayment = iab;
        m_kCharLevel = _kCharLevel;

        String kUrl = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("payment", iab);
        params.put("aid", getGameAccount());
        params.put("cid", getCharID());
        params.put("sid", getServerID());
        params.put("level", getCharLevel());
        params.put("authtime", XlUtil.getTimeStamp());
        params.put("productId", product_id);
        params.put("packageName", m_kActivity.getPackageName());
        params.put("ppv1", click_id);
        params.put("payload", _kDeveloperPayload);
        kUrl = makeURL("pay_prepare", params);
        Log.i(TAG, kUrl);
        final XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity);
        mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String result) {
                Log.i(TAG, "Result: " + result);
                String errCode = "-1";
                JSONObject errJson = null;
                String order_key = "";
                String quota = "";
                boolean bRet = false;
                if (result != null && result.length() != 0) {
                    // Fields are read in the order status, order_key, quota, age_list, and a
                    // missing one stops parsing. For a body without quota, errCode and order_key
                    // are set but the order key in XlWebPayData is not, bRet stays false and the
                    // dialog shows that status.
                    try {
                        errJson = new JSONObject(result);
                        errCode = errJson.getString("status");
                        order_key = errJson.getString("order_key");
                        quota = errJson.getString("quota");
                        XlWebPayData.getInst().m_xlOrderKey = order_key;
                        m_kAgeList = errJson.getString("age_list");
                        bRet = errCode.equals("1");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!bRet) {
                    showAPIConnectionErrDialog(m_kActivity, errCode, errJson);
                }

                // Sent on every completion, with "" for any field not read, so the host always
                // hears back.
                notifyOnEventListener("ageview_getquota", quota, order_key);

            }
        });
        mTask.execute(kUrl);
    }

    /**
     * Registers a push token for the stored account via mobile.push_token. A null token sends
     * nothing, and the server reply is only logged.
     */
    public void sendPushTokenToXLSDKUrl(String _kToken) {
        if (m_kActivity == null) {
            return;
        }

        if (_kToken != null) {
            String kUrl = "";
            Map<String, String> params = new HashMap<String, String>();
            params.put("aid", getGameAccount());
            params.put("token", _kToken);
            kUrl = makeURL("push_token", params);
            Log.i(TAG, kUrl);
            final XlWebDataAsynTask mTask = new XlWebDataAsynTask(m_kActivity, false);
            mTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
                @Override
                public void onCompleted(String result) {
                    Log.i(TAG, "sendPushTokenToXLSDKUrl: " + result);
                    try {
                        JSONObject jRet = new JSONObject(result);
                        String errCode = jRet.getString("status");

                        if (errCode.equals("1"))
                            Log.i(TAG, "Send fcm to xlsdk url success!");
                        else
                            Log.i(TAG, "Send fcm to xlsdk url fail!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mTask.execute(kUrl);
        }
    }




    /**
     * Transaction id of the current purchase flow; it is 0 before Init or when no flow has been
     * started in this preference file.
     */
    public long GetTid() {
        if (m_kActivity == null) {
            return 0;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences(m_PrefsStorage, Context.MODE_PRIVATE);
        return prefs.getLong("tid", 0);
    }

    /**
     * Reads the id, adds one and stores it with apply; a stored 4 writes and returns 5. The
     * in-memory value updates at once, so GetTid then returns 5.
     */
    public long GetAndIncreaseTid() {
        if (m_kActivity == null) {
            return 0;
        }
        SharedPreferences prefs = m_kActivity.getSharedPreferences(m_PrefsStorage, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        long nTid = prefs.getLong("tid", 0) + 1;
        editor.putLong("tid", nTid);
        editor.apply();
        return nTid;
    }

    /**
     * Starts a new purchase transaction. It is the only event that advances tid, so checkout,
     * callpayment, cancel and success events logged afterwards share its number.
     */
    public void EventLog_purchase_showlist(String _kFrom) {
        if (m_kActivity == null) {
            return;
        }
        JSONObject jData =  new JSONObject();
        try {
            jData.put("tid", GetAndIncreaseTid());
            jData.put("from", _kFrom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(900, jData);
    }

    /**
     * Logs the current tid and product id, then remembers the product for the callpayment, cancel
     * and success events.
     */
    public void EventLog_purchase_checkout(float _nPrice, String _kIapID, String _kCurrencyID) {
        if (m_kActivity == null) {
            return;
        }
        JSONObject jData =  new JSONObject();
        try {
            jData.put("tid", GetTid());
            jData.put("productid", _kIapID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(901, jData);
        m_kIapIdTemp = _kIapID;
    }

    /**
     * Uses the product remembered by the last checkout event, or "" if there was none.
     */
    public void EventLog_purchase_callpayment() {
        if (m_kActivity == null) {
            return;
        }
        JSONObject jData =  new JSONObject();
        try {
            jData.put("tid", GetTid());
            jData.put("productid", m_kIapIdTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(902, jData);
    }

    /**
     * Logged by ero_paycheck on a non-"1" status, a parse exception or a transport failure.
     */
    public void EventLog_purchase_cancelpayment() {
        if (m_kActivity == null) {
            return;
        }
        JSONObject jData =  new JSONObject();
        try {
            jData.put("tid", GetTid());
            jData.put("productid", m_kIapIdTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(903, jData);
    }

    /**
     * Logged by ero_paycheck only when the server returns status "1".
     */
    public void EventLog_purchase_successpayment() {
        if (m_kActivity == null) {
            return;
        }
        JSONObject jData =  new JSONObject();
        try {
            jData.put("tid", GetTid());
            jData.put("productid", m_kIapIdTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlHttpLog.OnEventLog(904, jData);
    }
}
