package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;

import com.xl.sdk.XlAgeView;
import com.xl.sdk.XlAgreeView;
import com.xl.sdk.XlFirstViewAPI;
import com.xl.sdk.XlHttpLog;
import com.xl.sdk.XlUtil;
import com.xl.sdk.XlWebView;
import com.xl.sdk.XlWebViewActivity;
import com.xl.sdk.XlWebViewFragment;
import com.xl.sdk.XlWebViewImp;

import games.coresdk.DeepLink;
import games.coresdk.DeepLinkCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCoreSDK implements JXLSDKInterface {
	
	/**
	 * Passed to WebAPIHandler.Builder.setDebugLogging in Inits, so it controls that handler's
	 * debug logging.
	 */
	final boolean HEADER_DEBUG_LOG			= false;
	/**
	 * Returned by getSDKVersion, written to the init log and handed to XlHttpLog.Init.
	 */
	final String SDK_VERSION 				= "7.1.0";
	static final String TAG 				= "ZCoreSDK";

	WebAPIHandler.TokenProvider m_TokenProvider;

	// Deep Link Request Constants
	private final String DEEP_LINK_SCHEME 	= "coresdk";
	private final String DEEP_LINK_HOST 	= DEEP_LINK_SCHEME + ".games";

	// Preferences / Storage
	private final String PREFS_KEY_CONFIGS	= "CONFIGS";
	private final String PREFS_KEY_API_URLS	= "API_URLS";
	private final String PREFS_KEY_PAYMENT_URL		= "PAYMENT_URL";
	// User preferences
	private static final String PREFS_STORAGE					= TAG + "_Prefs";
	private static final String PREFS_KEY_USER_ID				= "USER_ID";
	private static final String PREFS_KEY_USER_TOKEN			= "USER_TOKEN";
	private final String	PREFS_KEY_USER_IS_BIND 	= "USER_IS_BIND";

	// Config lists and state
	private List<String> m_Configs = new ArrayList<>(Arrays.asList(
		"https://ocf.sdk-one.example/conf/config"
		,"https://ocf.sdk-two.example/conf/config"
	));
	/**
	 * Seeds WebAPIHandler's base URLs. Once a domain passes its check it is replaced by a
	 * one-element list, and index 0 is the base for guest_login and every login, logout and bind
	 * URL.
	 */
	private List<String> m_APIUrls = new ArrayList<>(Arrays.asList(
		"https://portal.sdk-one.example"
	));
	/**
	 * Default base for getPurchaseUrl, overwritten by the "payment" field of a downloaded config
	 * when that field is present.
	 */
	private String m_PaymentUrl	= "https://pay.sdk-one.example";
	/**
	 * Becomes true once a login domain check completes, or when checkLoginDomain loads a config.
	 * From then on both sequential chains stop at their next step and ignore late callbacks.
	 */
	private boolean m_ConfigsFinished 	= false;
	/**
	 * Static so that the static checkBindGameStatus can read it. An empty value makes Inits return
	 * before anything else is set up.
	 */
	private static String m_kGameID 	= "";

	/**
	 * The fields below mirror the stored identity for fast reads; the token provider and
	 * GetLoginStatus read the fields, not preferences.
	 */
	private String m_kUserID 	= "";
	/**
	 * Together with m_kOldToken, holds the identity from before a bind so that ero_bind can
	 * receive both the old and the new user id and token.
	 */
	private String m_kOldUserID	= "";
	private String m_kToken 	= "";
	private String m_kOldToken 	= "";
	private boolean m_bIsBind 	= false;
	/**
	 * Static and set only by Inits once the game id is non-empty; IsInit and the static preference
	 * getters depend on it.
	 */
	private static Activity m_kActivity 	= null;

	/**
	 * Start time of the current patch, set by EventLog_patch_start and read by EventLog_patch_end;
	 * zero means no start was logged.
	 */
	private long m_nPatchTimestamp	= 0;

	// Deep link URL
	private String getDeepLinkURL(String path) {
		return getDeepLinkURL(path, null);
	}
	private String getDeepLinkURL(String path, String query) {
		String urlPath = (path == null) ? "" : path.trim();
		String urlQuery = (query == null) ? "" : query.trim();
		if (urlQuery.isEmpty()) {
			return String.format("%s://%s/%s", DEEP_LINK_SCHEME, DEEP_LINK_HOST, urlPath);
		}
		return String.format("%s://%s/%s/%s", DEEP_LINK_SCHEME, DEEP_LINK_HOST, urlPath, urlQuery);
	}

	/**
	 * Persists the config URL list that CoUpdateConfig reads first on the next launch.
	 */
	void setConfigs(List<String> configs) {
		XlUtil.saveListPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_CONFIGS, configs);
	}

	List<String> getConfigs() {
		return XlUtil.getListPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_CONFIGS);
	}

	/**
	 * Persists the verified login domain, which a later config download prefers over the
	 * downloaded "login" list.
	 */
	void setAPIUrls(List<String> urls) {
		XlUtil.saveListPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_API_URLS, urls);
	}

	List<String> getAPIUrls() {
		return XlUtil.getListPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_API_URLS);
	}

	void savePaymentUrl(String paymentUrl) {
		XlUtil.savePrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_PAYMENT_URL, paymentUrl);
	}

	String getPaymentUrl() {
		return XlUtil.getPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_PAYMENT_URL);
	}

	/**
	 * Updates the field first, so the token provider sends the new value at once, then writes it
	 * to preferences for the next launch.
	 */
	void saveToken(String token) {
		m_kToken = token;
		XlUtil.savePrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_USER_TOKEN, token);
	}

	/**
	 * Reads preferences rather than m_kToken; IAP_OrderStart takes the token from here.
	 */
	static String getToken() {
		return XlUtil.getPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_USER_TOKEN);
	}

	void saveUserID(String userId) {
		m_kUserID = userId;
		XlUtil.savePrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_USER_ID, userId);
	}

	static String getUserID() {
		return XlUtil.getPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_USER_ID);
	}
	/**
	 * Only the exact text "true" sets the flag; any other text clears it. The text itself is
	 * stored as given.
	 */
	void saveBind(String isBind)
	{
		m_bIsBind = isBind.equals("true");
		XlUtil.savePrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_USER_IS_BIND, isBind);
	}

	boolean getBind()
	{
		// True only when the stored text is exactly "true", matching the strings saveBind writes.
		return XlUtil.getPrefs(m_kActivity, PREFS_STORAGE, PREFS_KEY_USER_IS_BIND).equals("true");
	}

	void clearPrefs(String key)
	{
		XlUtil.clearPrefs(m_kActivity, PREFS_STORAGE, key);
	}

	/**
	 * True once Inits gets past the empty game id check, since that is where m_kActivity is
	 * assigned.
	 */
	static boolean IsInit() {return m_kActivity != null;}
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override public String  getSDKVersion(){return SDK_VERSION;}
	@Override public boolean isFragment(){return true;}
	@Override public String  getUrlScheme(){return "";}
	/**
	 * This group forwards straight to the GameAccountAPI singleton, which holds the game account,
	 * character, server, channel and consent values.
	 */
	@Override public String  getAgeList(){ return GameAccountAPI.getInstance().getShowAgeList(); }
	@Override public String  getMobileRedirUrl(String type){ return GameAccountAPI.getInstance().getMobileRedirUrl(type); }
	@Override public void    showAPIConnectionErrDialog(Activity act, String errmsg, JSONObject tips) { GameAccountAPI.getInstance().showAPIConnectionErrDialog(act, errmsg, tips);}
	@Override public void    callAccountNotifyOnEventListener(String type, String param){ GameAccountAPI.getInstance().notifyOnEventListener(type, param); }
	@Override public int     getUserOpenAppStatus(){ return GameAccountAPI.getInstance().getUserOpenApp();}
	@Override public void    saveUserOpenAppStatus(){ GameAccountAPI.getInstance().saveUserOpenApp(); }

	@Override public String  GetAppid(){ return GameAccountAPI.getInstance().getAppID(); }
	@Override public void    SaveUserID(String userID){ GameAccountAPI.getInstance().saveGameAccount(userID); }
	@Override public String  GetUserID(){ return GameAccountAPI.getInstance().getGameAccount(); }
	@Override public String  GetCharid(){ return GameAccountAPI.getInstance().getCharID(); }
	@Override public String  GetWorldid(){ return GameAccountAPI.getInstance().getServerID(); }
	@Override public String  GetChannel(){ return GameAccountAPI.getInstance().getChannel(); }
	@Override public String  GetSessionID(){ return GameAccountAPI.getInstance().getSessionID(); }
	@Override public String  GetADID(){ return GameAccountAPI.getInstance().m_kADID; }
	@Override public void    SaveEUConsentMode(String param){ GameAccountAPI.getInstance().SaveEUConsentMode(param); }
	@Override public String  GetEUConsentMode(){ return GameAccountAPI.getInstance().GetEUConsentMode(); }
	@Override public void    sendPushTokenToXLSDKUrl(String token){ GameAccountAPI.getInstance().sendPushTokenToXLSDKUrl(token); }
	@Override public void    SetRemotoConfigData(JSONObject config){ GameAccountAPI.getInstance().SetRemotoConfigData(config); }
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Init
	@Override public void	Inits(Activity activity, ViewGroup viewgroup)
	{
		// The steps below run in a required order: activity, then WebAPIHandler, then the config
		// chain that uses WebAPIHandler, then the helpers that take the activity and view group.
		Log.i(TAG, TAG + " Init Start! Version: " + SDK_VERSION);

		// Read from resources first so we can validate game id
		m_kGameID   = XlUtil.GetStringResourceByName(activity, "zcore_gameid") ;

		// Returning here leaves m_kActivity null, so IsInit stays false and every guarded entry
		// point becomes a no-op.
		if(m_kGameID.isEmpty()){
			Log.i(TAG, TAG + " disable! (GameID is empty)");
			return;
		}

		Log.i(TAG, "m_kGameID: " + m_kGameID);

		// Stored before any helper starts, because the preference helpers and the static getters
		// all read this activity.
		m_kActivity = activity;
		XlUtil.setActivity(m_kActivity);
		BuglySDK.Init(m_kActivity);

		// getAccessToken reads m_kToken on each call, so a later saveToken applies to the next
		// request. "abc" becomes "Bearer abc", an already prefixed token is returned as is, and an
		// empty or null token gives "".
		WebAPIHandler.TokenProvider tokenProvider = new WebAPIHandler.TokenProvider() {
			@Override
			public String getAccessToken() {
				String token = m_kToken;
				if (token == null || token.isEmpty()) return "";
				// Ensure "Bearer " prefix
				if (!token.startsWith("Bearer ")) {
					token = "Bearer " + token;
				}
				return token;
			}

			// Returns the field without the "Bearer " prefix and makes no network call.
			@Override
			public String refreshTokenSync() {
				// Returns the current token
				return m_kToken;
			}
		};

		// Must run before CoUpdateConfig, whose requests go through WebAPIHandler.getInstance().
		// Requests time out after 30000 ms and start out using the built-in domain list.
		WebAPIHandler.initWithBuilder(new WebAPIHandler.Builder()
				.setDebugLogging(HEADER_DEBUG_LOG)
				.setTimeoutMs(30000)
				.setInitialBaseUrls(m_APIUrls)
				.setTokenProvider(tokenProvider));

		// Asynchronous: it returns at once, and its callbacks may swap the base URLs after the
		// steps below have run.
		CoUpdateConfig();

		// Load saved token, user ID and bind state
		m_kToken 	= getToken();
		// With the token read on the line above, this restores the saved session, so OnLogin can
		// skip the browser when a token already exists.
		m_kUserID 	= getUserID();
		m_bIsBind 	= getBind();

		AnalyticsAPI.getInstance().Init(m_kActivity);
		// The listener sends GameAccountAPI events to JXLSDKMgr. "ageview_getquota" hides the age
		// view and passes two strings, "lang_translate" becomes XLSDK_LANG_TRANS, and
		// "firstview_finish" passes a string and an int. Other types are ignored. The casts assume
		// those argument types and counts.
		GameAccountAPI.getInstance().Init(m_kActivity, viewgroup, PREFS_STORAGE, new GameAccountAPI.OnEventListener() {
			@Override
			public void onEventCall(String type, Object... args) {
				switch (type)
				{  
					case "ageview_getquota":
						XlAgeView.getInstance().hideAgeView();
						JXLSDKMgr.onAgeViewQuotaCB((String)args[0], (String)args[1]);
						break;

					case "lang_translate":
						JXLSDKMgr.OtherEventsCB("XLSDK_LANG_TRANS", (String)args[0]);
						break;

					case "firstview_finish":
						JXLSDKMgr.onFirstViewFinish((String)args[0], (int)args[1]);
						break;
				}	
			}
		});

		XlWebView.getInstance().Init(m_kActivity, viewgroup);

		// Type 1 passes the first five strings to onPayPrepare, so that event must carry at least
		// five arguments; other types are ignored.
		XlAgeView.getInstance().Init(m_kActivity, viewgroup, new XlAgeView.OnEventListener() {
		@Override
			public void onEventCall(int type, String... args) {
				if ( type == 1 ) {
					GameAccountAPI.getInstance().onPayPrepare(args[0], args[1], args[2], args[3], args[4]); 
				}
			}
		});

		// Only type 1 is handled; it reports that the user confirmed the agreement view.
		XlAgreeView.getInstance().Init(m_kActivity, viewgroup, new XlAgreeView.OnEventListener() {
			@Override
			public void onEventCall(int type, String... args) {
				if ( type == 1 ) {
					JXLSDKMgr.onAgreeViewOKCB();
				} 
			}
		});
		
		// The second argument is the "zcore_xllog" string resource, read with the same lookup used
		// for the game id.
		XlHttpLog.Init(m_kActivity, SDK_VERSION, XlUtil.GetStringResourceByName(m_kActivity, "zcore_xllog") );
		Log.i(TAG, "Init Success!");
	}

	// CoUpdateConfig
	void CoUpdateConfig()
	{
		// Prefers the config list saved by an earlier successful download. A null or empty stored
		// list falls back to the built-in defaults.
		List<String> configs = getConfigs();
		if (configs == null || configs.isEmpty())
		{
			configs = m_Configs;
		}
		CoDownloadConfigSequential(configs, 0);
	}

	/**
	 * Tries the config URLs one after another. A failed request or a parse exception moves to
	 * index + 1, and the chain ends past the last index or once finished is set. With two URLs
	 * where the first fails, index 1 is tried. If both fail, nothing is replaced and the built-in
	 * base URLs stay in use.
	 */
	void CoDownloadConfigSequential(List<String> configs, int index)
	{
		if (index >= configs.size() || m_ConfigsFinished)
			return;

		final String _kUrl = configs.get(index);

		WebAPIHandler.getInstance().executeGetWithFailover(_kUrl, null, new WebAPIHandler.OnTaskListener() {
			@Override
			public void onFailed(Throwable e)
			{
				Log.i(TAG, "CoDownloadConfigSequential onFailed:" + _kUrl + " : " + e);

				// Checked again because this callback can arrive after a domain check has already
				// finished.
				if (m_ConfigsFinished)
					return;

				CoDownloadConfigSequential(configs, index + 1);
			}

			@Override
			public void onCompleted(String result)
			{
				try
				{
					Log.i(TAG, String.format("CoDownloadConfigSequential onCompleted: %s", result));
					if (result != null && !result.isEmpty())
					{
						JSONObject resultJson = new JSONObject(result);
						JSONArray configArr = resultJson.optJSONArray("config");
						// A response without a non-empty "config" array is neither saved nor
						// followed by the next config URL, so the chain ends here.
						if (configArr != null && configArr.length() > 0)
						{
							// Save configs
							List<String> configs = jsonArrayToList(resultJson.optJSONArray("config"), m_Configs);
							// The array is non-null at this point, so jsonArrayToList builds a new
							// list from it rather than returning m_Configs.
							setConfigs(configs);
							// Parse api urls
							List<String> apiUrl = jsonArrayToList(resultJson.optJSONArray("login"), m_APIUrls);
							// Keeps the current payment URL when the response has no "payment"
							// key.
							m_PaymentUrl 	= resultJson.optString("payment", m_PaymentUrl);
							// A domain saved by an earlier successful check is probed before the
							// freshly downloaded "login" list, so a working domain from the last
							// launch is kept if it still answers.
							List<String> kProfileUrl = getAPIUrls();
							if (kProfileUrl != null && !kProfileUrl.isEmpty())
							{
								CoCheckLoginDomainSequential(kProfileUrl, 0);
							}
							else
							{
								CoCheckLoginDomainSequential(apiUrl, 0);
							}
						}
					}
				}
				catch (Exception e)
				{
					Log.d(TAG, "CoDownloadConfigSequential error: " + (e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString()));
					if (!m_ConfigsFinished) {
						CoDownloadConfigSequential(configs, index + 1);
					}
				}
			}
		});
	}

	/**
	 * Probes each domain's "/api/checkLoginUrl". Null or empty entries are skipped and a failed
	 * request moves to the next index. Any onCompleted callback counts as success, whatever its
	 * body.
	 */
	void CoCheckLoginDomainSequential(List<String> apiUrls, int index)
	{
		if (apiUrls == null || index >= apiUrls.size() || m_ConfigsFinished)
			return;

		String _kDomain = apiUrls.get(index);
		if (_kDomain == null || _kDomain.isEmpty())
		{
			CoCheckLoginDomainSequential(apiUrls, index + 1);
			return;
		}

		String _kUrl = WebAPIHandler.buildUrlWithParams(_kDomain, "/api/checkLoginUrl", null);
		Log.i(TAG, "CoCheckLoginDomainSequential:" + _kUrl);

		WebAPIHandler.getInstance().executeGetWithFailover(_kUrl, null, new WebAPIHandler.OnTaskListener() {
			@Override
			public void onFailed(Throwable e)
			{
				Log.d(TAG, String.format("CoCheckLoginDomainSequential: %s onFailed: %s", _kDomain, e));

				CoCheckLoginDomainSequential(apiUrls, index + 1);
			}

			@Override
			public void onCompleted(String result)
			{
				Log.i(TAG, String.format("CoCheckLoginDomainSequential: %s onCompleted: %s", _kDomain, result));

				// Marks configs finished, which halts both chains, then narrows m_APIUrls to this
				// one domain. It is persisted and pushed into WebAPIHandler so that later relative
				// paths such as "/api/getUserInfo" resolve against it.
				m_ConfigsFinished = true;
				m_APIUrls.clear();
				m_APIUrls.add(_kDomain);
				setAPIUrls(m_APIUrls);
				WebAPIHandler.getInstance().setBaseUrls(m_APIUrls);
			}
		});
	}

	// OnLoginResult
	public void OnLoginResult(String type, String kResult)
	{
		// normalize the result if it is a JSON string
		try
		{
			// Parsing and serialising again normalises valid JSON text. Text that is not JSON
			// lands in the catch and is passed on unchanged.
			JSONObject kJson = new JSONObject(kResult);
			kResult = kJson.toString();
		}
		catch (Exception e)
		{
			Log.i(TAG, "OnLoginResult json error: " + e.getLocalizedMessage());
		}

		JXLSDKMgr.OnLoginCB(type, kResult);
	}

	// jsonArrayToList
	List<String> jsonArrayToList(JSONArray jsonArray, List<String> fallback)
	{
		// Returns the fallback object itself only when the array is null. An empty array gives an
		// empty list, and non-string elements are converted to text, so ["a",1] gives ["a","1"].
		List<String> result = new ArrayList<>();
		if (jsonArray == null)
			return fallback;

		for (int i = 0; i < jsonArray.length(); i++)
		{
			result.add(jsonArray.optString(i));
		}
		return result;
	}

	// getProfile
	void getProfile(final String mode)
	{
		// Sends a form POST to a relative path that WebAPIHandler resolves against its current
		// base URL. The platform value is fixed and the merchant and service ids are sent empty.
		Map<String, Object> values = new HashMap<>();
		values.put("platform", "R18");
		values.put("merchantId", "");
		values.put("serviceId", "");

		Log.i(TAG, "getProfile " + mode);
		WebAPIHandler.getInstance().executePostFormWithFailover("/api/getUserInfo", values, new WebAPIHandler.OnTaskListener() {
			@Override
			public void onFailed(Throwable e)
			{
				Log.d(TAG, "getProfile onFailed: " + e);
				// A network failure shows the connection error dialog with code "-1" and makes no
				// state change.
				GameAccountAPI.getInstance().showAPIConnectionErrDialog(m_kActivity, "-1", null);
			}

			@Override
			public void onCompleted(String result)
			{
				Log.i(TAG, "getProfile onCompleted: " + result);
				try {
					JSONObject json = new JSONObject(result);
					// Any result code other than "0000" ends silently, leaving the bind flag, user
					// id and callbacks untouched.
					if (!json.optString("result").equals("0000"))
					{
						return;
					}

					JSONObject userInfo = json.optJSONObject("user_info");
					String userId = "";
                    String account = "";
					if (userInfo != null) {
						userId = userInfo.optString("user_id", "");
						account = userInfo.optString("account", "");
					}

					Log.i(TAG, "user_id: " + userId);
					Log.i(TAG, "account: " + account);
					// The bind flag follows the profile: an empty or missing account means not
					// bound.
					if (account.isEmpty())
					{
						saveBind("false");
					} else {
						saveBind("true");
					}

					// "login" saves the id and calls ero_login with the current token field.
					// "bind" first copies the old user id, because saveUserID overwrites
					// m_kUserID. Any other mode only updates the bind flag.
					if (mode.contentEquals("login"))
					{
						XlHttpLog.XlEvent_AccountMakeOk("ero");
						saveUserID(userId);
						GameAccountAPI.getInstance().ero_login(userId, m_kToken);
					}else if (mode.contentEquals("bind"))
					{
						m_kOldUserID 	= 	m_kUserID;
						saveUserID(userId);
						GameAccountAPI.getInstance().ero_bind(m_kOldUserID, m_kOldToken, userId, m_kToken, GameAccountAPI.getInstance().getGameToken());						
					}
				} catch (JSONException e) {
					Log.w(TAG, "JSONException: " + e.getLocalizedMessage());
				}
			}
		});
	}

	// guest_login
	void guest_login()
	{
		// Sends a GET to "/api/guestLogin" on the first API domain with the game id as a query
		// value, without a browser step.
		XlHttpLog.XlEvent_AccountMakeTry("ero");

		Map<String, String> params = new HashMap<>();
		params.put("game_id", m_kGameID);
		String _kUrl = WebAPIHandler.buildUrlWithParams(m_APIUrls.get(0), "/api/guestLogin", params);
		
		Log.i(TAG, "guest_login:" + _kUrl);
		WebAPIHandler.getInstance().executeGetWithFailover(_kUrl, null, new WebAPIHandler.OnTaskListener() {
			@Override
			public void onFailed(Throwable e)
			{
				Log.d(TAG, "guest_login onFailed: " + e);
				GameAccountAPI.getInstance().showAPIConnectionErrDialog(m_kActivity, "-1", null);
			}

			@Override
			public void onCompleted(String result)
			{
				Log.i(TAG, "guest_login onCompleted");
				try {
					JSONObject json = new JSONObject(result);
					// optString gives "" for a missing "jwt", and that empty value is still saved
					// below, which leaves GetLoginStatus at 0.
					String jwt = json.optString("jwt");
					int isNewUser = json.optInt("is_new_user");
					String userId = "";
					String account = "";
					
					JSONObject userInfo = json.optJSONObject("user_info");
					if (userInfo != null)
					{
						userId = userInfo.optString("user_id", "");
						account = userInfo.optString("account", "");
					} 
					
					// Logs only whether the token is empty, never its value.
					Log.i(TAG, "jwt: " + (jwt.isEmpty() ? "<empty>" : "<redacted>"));
					Log.i(TAG, "isNewUser: " + isNewUser);
					Log.i(TAG, "user_id: " + userId);
					Log.i(TAG, "account: " + account);

					saveToken(jwt);
					saveUserID(userId);
					// A guest account is always recorded as not bound, whatever the response says.
					saveBind("false");

					GameAccountAPI.getInstance().ero_login(userId, jwt);				
				} catch (JSONException e) {
					Log.w(TAG, "JSONException: " + e.getLocalizedMessage());
				}
			}
		});
	}

	//checkBindGameStatus
	static void checkBindGameStatus()
	{
		// Static so it can run without an instance, reading the static game id. The response is
		// only logged and changes no state.
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("game_id", m_kGameID);
		paramMap.put("platform", "R18");

		Log.i(TAG, "checkBindGameStatus:" + paramMap);

		WebAPIHandler.getInstance().executePostFormWithFailover("/api/checkBindGameStatus", paramMap, new WebAPIHandler.OnTaskListener() {
			@Override
			public void onFailed(Throwable e) {
				Log.d(TAG, "checkBindGameStatus onFailed: " + e);
			}
			
			@Override
			public void onCompleted(String result) {
				Log.i(TAG, "checkBindGameStatus onCompleted: " + result);
			}
		});
	}

	// getUserCoins
	void getUserCoins()
	{
		// Sends the same form fields as getProfile. The balance reaches the game asynchronously as
		// an XLSDK_GET_COIN event.
		Map<String, Object> values = new HashMap<>();
		values.put("platform", "R18");
		values.put("merchantId", "");
		values.put("serviceId", "");

		Log.i(TAG, "getUserCoins:" + values);
		WebAPIHandler.getInstance().executePostFormWithFailover("/api/getUserCoins", values, new WebAPIHandler.OnTaskListener() {
			@Override
			public void onFailed(Throwable e)
			{
				Log.d(TAG, "getUserCoins onFailed: " + e);
			}

			@Override
			public void onCompleted(String result)
			{
				Log.i(TAG, "getUserCoins onCompleted: " + result);
				try {
					JSONObject json = new JSONObject(result);
					String code 	= json.optString("result");
					String userId 	= json.optString("account");
					String reason 	= json.optString("reason");
					int coins 		= json.optInt("coins", 0);

					// The coin count is sent as decimal text: 120 becomes "120", and a missing
					// "coins" key gives "0".
					JXLSDKMgr.OtherEventsCB("XLSDK_GET_COIN", "" + coins);
				} catch (JSONException e) {
					Log.w(TAG, "JSONException: " + e.getLocalizedMessage());
					// Unparseable JSON still answers the game, with "0", so a pending coin query
					// is not left without a reply.
					JXLSDKMgr.OtherEventsCB("XLSDK_GET_COIN", "0");
				}
			}
		});
	}
	
	/*
	-----------------------------------------------------------------------------------------------------------------------
	*/
	// startLoginDeepLink
	void startLoginDeepLink()
	{
		Map<String, String> queryMap = new HashMap<>();
		queryMap.put("login", "true");
		queryMap.put("game_id", m_kGameID);

		String _kLang = XlUtil.getDeviceLanguage(2).toLowerCase();

		queryMap.put("lang", _kLang);
		queryMap.put("platform", "R18");
		queryMap.put("merchantId", "");
		queryMap.put("serviceId", "");
		queryMap.put("callback", getDeepLinkURL(XlUtil.getPackageName(m_kActivity)));

		String _kUrl = WebAPIHandler.buildUrlWithParams(m_APIUrls.get(0), "login", queryMap);
		Log.i(TAG, "startLoginDeepLink:" + _kUrl);
		XlHttpLog.OnEventLog(4,null);

		XlHttpLog.XlEvent_AccountMakeTry("ero");
		DeepLink.openURL(m_kActivity, _kUrl, new DeepLinkCallback() {
			public void onSuccess(String result)
			{
				// Only the part before "?" is logged, which keeps the returned token out of the
				// log.
				Log.i(TAG, "startLoginDeepLink onSuccess: " + result.split("\\?")[0]);
				// 解析 Query
				WebAPIHandler.URLPathCollection urlPath = WebAPIHandler.URLPathCollection.parse(result);
				// The token is taken from the returned URL's "token" value; without one the login
				// did not finish. It is stored before the profile lookup because the login branch
				// there passes m_kToken to ero_login.
				String token = urlPath.getValue("token");
				if (token == null) return;
				saveToken(token);

				getProfile("login");
			}
		});
	}
	// startLogoutDeepLink
	void startLogoutDeepLink()
	{
		// Unlike login, no game id is sent. Any callback is treated as a completed logout without
		// inspecting the returned URL.
		Map<String, String> queryMap = new HashMap<>();
		queryMap.put("logout", "true");

		String _kLang = XlUtil.getDeviceLanguage(2).toLowerCase();
		
		queryMap.put("lang", _kLang);
		queryMap.put("platform", "R18");
		queryMap.put("callback", getDeepLinkURL(XlUtil.getPackageName(m_kActivity)));

		String _kUrl = WebAPIHandler.buildUrlWithParams(m_APIUrls.get(0), "login", queryMap);
		Log.i(TAG, "startLogoutDeepLink:" + _kUrl);

		DeepLink.openURL(m_kActivity, _kUrl, new DeepLinkCallback() {
			public void onSuccess(String result)
			{
				Log.i(TAG, "startLogoutDeepLink onSuccess: " + result);
				// Clears the token and bind flag but keeps the stored user id, then notifies
				// GameAccountAPI, AnalyticsAPI and the game in that order.
				saveToken("");
				saveBind("false");
				GameAccountAPI.getInstance().logout();
				AnalyticsAPI.getInstance().logout();
				JXLSDKMgr.OtherEventsCB("XLSDK_LOGOUT", "");
			}
		});
	}

	// startAccountBindGameDeepLink
	void startAccountBindGameDeepLink(String account)
	{
		// Sends the current token and the game account so the page can link that account to the
		// signed-in user.
		Map<String, String> queryMap = new HashMap<>();
		queryMap.put("game_id", m_kGameID);
		queryMap.put("game_account", account);

		String _kLang = XlUtil.getDeviceLanguage(2).toLowerCase();
		queryMap.put("lang", _kLang);
		queryMap.put("platform", "R18");
		queryMap.put("jwt", m_kToken);
		queryMap.put("callback", getDeepLinkURL(XlUtil.getPackageName(m_kActivity)));

		String _kUrl = WebAPIHandler.buildUrlWithParams(m_APIUrls.get(0), "bind", queryMap);
		// Logs only the part before "?", because the query carries the token.
		Log.i(TAG, "startAccountBindGameDeepLink:" + _kUrl.split("\\?")[0]);
		DeepLink.openURL(m_kActivity, _kUrl, new DeepLinkCallback() {
			public void onSuccess(String result)
			{
				Log.i(TAG, "startAccountBindGameDeepLink result: " + result.split("\\?")[0]);
				WebAPIHandler.URLPathCollection urlPath = WebAPIHandler.URLPathCollection.parse(result);

				String bind = urlPath.getValue("bind");
				// Objects.equals also copes with a missing "bind" value. Only "success" changes
				// state; anything else is logged and ignored.
				if (Objects.equals(bind, "success"))
				{
					// The old token is copied before saveToken replaces it, so getProfile("bind")
					// can pass both the old and the new token to ero_bind.
					m_kOldToken		=  	m_kToken;
					String token = urlPath.getValue("token");
					saveToken(token);
					saveBind("true");
					getProfile("bind");
				} else {
					Log.i(TAG, "startAccountBindGameDeepLink fail!");
				}
			}
		});
	}

	// getPurchaseUrl
	String getPurchaseUrl()
	{
		// Built on m_PaymentUrl, not on the API domain, with path "payment" and the current token
		// in the query. Only the path part is logged.
		Map<String, String> queryMap = new HashMap<>();
		queryMap.put("game_id", m_kGameID);

		String _kLang = XlUtil.getDeviceLanguage(2).toLowerCase();
		queryMap.put("lang", _kLang);
		queryMap.put("jwt", m_kToken);
		queryMap.put("platform", "R18");
		queryMap.put("callback", getDeepLinkURL(XlUtil.getPackageName(m_kActivity)));

		String _kUrl = WebAPIHandler.buildUrlWithParams(m_PaymentUrl, "payment", queryMap);
		Log.i(TAG, "getPurchaseUrl:" + _kUrl.split("\\?")[0]);
		return _kUrl;
	}

	void purchase()
	{
		// The returned URL is only logged; no purchase state changes here.
		DeepLink.openURL(m_kActivity, getPurchaseUrl(), new DeepLinkCallback() {
			public void onSuccess(String result)
			{
				Log.i(TAG, "purchase onSuccess: " + result);
 
			}
		});
	}

	/*
	-----------------------------------------------------------------------------------------------------------------------
	*/
	// Login
	@Override public void            OnLogin(){
		// Before Inits it does nothing. With a stored token it goes straight to the profile
		// lookup; with an empty token it opens the browser login.
		if (!IsInit()) return;
		if (m_kToken.isEmpty()){
			startLoginDeepLink();
		} else {
			getProfile("login");
		}
	}

	// AutoLogin, LoginMode 0: login, 1: guest login when no game account, 2: bind
	@Override 
	public void            		 OnAutoLogin(int LoginMode)
	{
		// Mode 0 is a normal login. Mode 1 uses guest_login only when GameAccountAPI has no game
		// account, and OnLogin otherwise. Mode 2 starts a bind unless already bound. Any other
		// mode does nothing.
		if (LoginMode == 0)
		{
			OnLogin();
			return;
		}  
		
		if (LoginMode == 1)
		{
			// use Anonymous Login
			if (GameAccountAPI.getInstance().getGameAccount().isEmpty())
			{
				guest_login();
			} else {
				OnLogin();
			}
			return;
		}

		// use Bind
		if (LoginMode == 2)
		{
			if (m_bIsBind)
			{
				Log.i(TAG, "OnAutoLogin already bind!");
				return;
			}

			startAccountBindGameDeepLink(GameAccountAPI.getInstance().getGameAccount());
			return;
		}
	}

	
	// Logout
	@Override public void            OnLogout(int mode)
	{
		// Mode 1 logs out directly. Mode 2 opens "req_removal" through the two-argument
		// OpenWebView with an empty open type, so it goes through getMobileRedirUrl. Other modes
		// ask for confirmation.
		if (m_kToken.isEmpty())
		{
			Log.i(TAG, "Call Logout, but NOT login yet.");
			return;
		}

		if (mode == 1) {
			startLogoutDeepLink();
			return;
		} else if (mode == 2) {
			OpenWebView("req_removal", "");
			return;
		}
		// 顯示logout確認視窗
		
		String _kOk =  XlUtil.GetStringResourceByName( m_kActivity, "x_ok");
		// Falls back to fixed English labels when the string resources are missing or empty.
		if (_kOk.isEmpty()) _kOk = "OK";
		final String ok = _kOk;

		String _kCancel =  XlUtil.GetStringResourceByName( m_kActivity, "x_cancel");
		if (_kCancel.isEmpty()) _kCancel = "Cancel";
		final String cancel = _kCancel;

		
		// Runs on the UI thread because it builds and shows a dialog. A bound user is logged out
		// without the prompt.
		m_kActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// if bind actor, logout directly
				if (m_bIsBind) {
					startLogoutDeepLink();
					return;
				}

				// show confirmation dialog
				String CONFIRM_MSG = m_kActivity.getResources().getString(XlUtil.GetResourseIdByName(m_kActivity, "string", "x_logout_id_note"));
	            	
				// The positive button starts the browser logout; the negative button does nothing
				// beyond closing the dialog.
				XlUtil.GetDialog(m_kActivity, "", CONFIRM_MSG)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLogoutDeepLink();
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.show();
			}	
		});
	}

	/**
	 * Derived from the fields: 0 with no token, 2 with a token and a bound account, 1 with a token
	 * but no bound account.
	 */
	@Override public int             GetLoginStatus(){
		if (m_kToken.isEmpty())
		{
			return 0;
		}

		if (m_bIsBind) {
			return 2;
		}

		return 1;
	}

	@Override public void            OnShowAgreeView(){ XlAgreeView.getInstance().showAgreeView(); }

	@Override
	public void OnCallGameStart(String aid, String cid, String sid, String cname)
	{
		if (!IsInit()) return;

		// Stores the character name and the character and server ids on GameAccountAPI, and passes
		// the account, server and character ids to BuglySDK for crash reports.
		GameAccountAPI.getInstance().m_kCharid = cid;
		GameAccountAPI.getInstance().m_kWorldid = sid;
		GameAccountAPI.getInstance().m_kCharName = cname;
		BuglySDK.SetGameStart(aid, sid, cid);

		Log.i(TAG, "OnCallGameStart! aid:"+aid+" cid:"+cid+" sid:"+sid+" cname:"+cname);
	} 

	@Override
	public void OnCallGameStart( String aid, String cid,  String sid , String cname,  String ext_info)
	{ 
		// Runs the four-argument overload first, then lets GameAccountAPI parse the extra JSON
		// info.
		if (!IsInit()) return;
		OnCallGameStart(aid,cid,sid,cname);
		GameAccountAPI.getInstance().parsingGameStartJSON(ext_info);
	}

	/**
	 * Only logs the request and result codes and the extras; nothing here reacts to the 6016 or
	 * 6008 results.
	 */
	@Override public void            onActivityResult  (int requestCode, int resultCode, Intent data){
		if (!IsInit()) return;
		String _kValue = "null";
		if(data != null && data.getExtras() != null){
			_kValue = data.getExtras().toString();
		}
		Log.i(TAG, String.format("onActivityResult! requestCode: %d resultCode: %d intent: %s", requestCode, resultCode, _kValue));
	}
	@Override public void            onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults){}
	@Override public void            onStart  (){ if (!IsInit()) return;Log.i(TAG, "onStart");}
	@Override public void            onStop   (){ if (!IsInit()) return;Log.i(TAG, "onStop");}
	@Override public void            onPause  (){ if (!IsInit()) return;
		Log.i(TAG, "onPause");
	} 
	@Override public void            onResume (){ if (!IsInit()) return;
		Log.i(TAG, "onResume");
	}

	/**
	 * Guarded only by a null activity, not by IsInit, so it also runs when Inits exited early.
	 */
	@Override public void            onDestroy(Activity activity){
		if(activity == null){return;}

		Log.i(TAG, "onDestroy");
		XlFirstViewAPI.onDestroy(activity);
 		NetworkHandler.getInstance().onUnregisterNetworkReceiver();
	}
	@Override public void            onNewIntent(Intent intent){ if (!IsInit()) return;
		Log.i(TAG, "onNewIntent");
	}

	/**
	 * Stored directly on GameAccountAPI and logged.
	 */
	@Override public void            SetSubmittal  (int m){ 
		GameAccountAPI.getInstance().m_nSubmittal = m; 
		Log.i(TAG, "SetSubmittal " + m);
	}

	@Override public String          GetDeviceLanguage( int type )
	{
		return XlUtil.getDeviceLanguage( type );
	}

	/**
	 * Returns when Inits has not stored an activity, because XlUtil.setLanguage needs it.
	 */
	@Override public void SetLanguage(String lang)
	{
		if(m_kActivity == null) 
		{
			return;
		}

		XlUtil.setLanguage( m_kActivity, lang );
	}

	@Override public String			GetIAPStoreList(){return "";} 
	@Override public void           IAP_OrderFinish (String productid, String payload){}
	@Override public void           IAP_OrderRetry  (){  }
	/**
	 * Always reports that the order started. The pay check uses the stored token from getToken().
	 */
	@Override public boolean        IAP_OrderStart( String productid, String payload ,int type )
	{
		GameAccountAPI.getInstance().EventLog_purchase_callpayment();
		Log.i(TAG, String.format("IAP_OrderStart productid: %s payload: %s type: %d", productid, payload, type));

	    // Passes productid and payload through unchanged and does not wait for the pay check
	    // before returning.
	    GameAccountAPI.getInstance().ero_paycheck(getToken(), productid, payload);
		return true;
	}
	@Override public String          IAP_GetSubscribe(){return "";} 
	@Override public String          IAP_GetSubscribeReceipt(){return "";} 

	@Override public String			getDeviceID(){ return XlUtil.getDeviceID(m_kActivity);}

	@Override public String			getChannel(){return GameAccountAPI.getInstance().getChannel();}
 
	@Override public void           Analytics_SetUserPropety( String key,String value ){  }
	@Override public void           LanguageTranslate(String msg, String lang){GameAccountAPI.getInstance().translateAPI(msg, lang);}
	@Override public void           ShowLoadingProgress         ( String msg ){ XlUtil.ShowLoadingProgress(m_kActivity, msg);}
	@Override public void           HideLoadingProgress         (){ XlUtil.HideLoadingProgress(m_kActivity); }
	@Override public void           SetLoadingProgressMsg       ( String msg ){ XlUtil.SetLoadingProgressMsg(m_kActivity, msg); }
	@Override public void           SetLoadingProgressMsgColor  ( String color ){ XlUtil.SetLoadingProgressMsgColor(m_kActivity, color); }
	@Override public void           SetLoadingProgressBarColor  ( String color ){ XlUtil.SetLoadingProgressBarColor(m_kActivity, color); }

	@Override public void           savePictureToAlbum( byte[] bytes , int type ){  }
	@Override public void			PermissionStartup(){  }
	@Override public void			PermissionRequest( String type ){  }
	@Override public byte[]			HttpsDownload(String _kUrl){  return new byte[0];}
 	@Override public void           setIsLogging(boolean islog){ ; }
    @Override public String			SaveLog(String fname, String msg){ return ""; }
	@Override public void           SetUploadLogPath(String path){  }
	@Override public void           SetNetworkCheckHostAddress(String host){  }

    @Override public void           SetCrashCustomLog( String key, String value) { BuglySDK.SetLog(key, value); }
    /**
     * "1" gives a Java crash, "3" an ANR, and "2" or any other value a native crash.
     */
    @Override public void			NativeCrash(String type) { 
		if (type.contentEquals("1"))
		{
			BuglySDK.TestCrash(BuglySDK.TEST_JAVA_CRASH);
		} else if (type.contentEquals("2")) {
			BuglySDK.TestCrash(BuglySDK.TEST_NATIVE_CRASH);
		} else if (type.contentEquals("3")) {
			BuglySDK.TestCrash(BuglySDK.TEST_ANR_CRASH);
		} else {
			BuglySDK.TestCrash(BuglySDK.TEST_NATIVE_CRASH);
		}
	}
	@Override public void           ANR_Test(  ){   BuglySDK.TestCrash(BuglySDK.TEST_ANR_CRASH);  }

	/**
	 * Only type 5 does work here, and it answers asynchronously through getUserCoins. The return
	 * value is always "".
	 */
	@Override public String 		GetQueryData(int type ,String params){ 
		Log.i(TAG, "GetQueryData: " + type);
		switch( type )
		{ 
		case 5://QUERY_USER_COIN
			getUserCoins();
			break;
		}
		return "";
	}

	/**
	 * "ero_pay" is swapped for the purchase URL. The page opens in a Custom Tab pinned to
	 * XlUtil.getPackageNameToUse with request code 6016. If that throws, a plain ACTION_VIEW
	 * intent is tried, and a second failure is only logged.
	 */
	@Override public void           OpenBrowserView( String url )
	{

		if(m_kActivity==null) {
			return; 
		}

		if (url.contentEquals("ero_pay"))
		{
			url = getPurchaseUrl();
		}

		// 开启custom tab
		Log.i(TAG, "OpenBrowser: " + url.split("\\?")[0]);
		Uri uri = Uri.parse(url);
		try {
			String packageName = XlUtil.getPackageNameToUse(m_kActivity);
			CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
			customTabsIntent.intent.setPackage(packageName);
			customTabsIntent.intent.setData(uri);
			m_kActivity.startActivityForResult(customTabsIntent.intent, 6016);
			Log.i(TAG, "CustomTabsIntent: " + packageName);
		} catch (Exception e) {
			try {
				Log.i(TAG, "CustomTabsIntent fail:" + e.getLocalizedMessage());

				Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
				defaultBrowser.setData(uri);
				m_kActivity.startActivity(defaultBrowser);
			}catch (Exception e2)
			{
				Log.i(TAG, "startActivity intent fail:" + e2.getLocalizedMessage());
			}
		}
	}

	
	@Override public void           OpenWebView( String url )
	{
		if(m_kActivity==null) { return; }

		// Opens the URL in the in-game web view fragment with no special UI type.
		XlWebViewFragment.instanceView(m_kActivity, url, XlWebViewImp.EUITYPE.NONE);
	}


	
	@Override
	public void OpenWebView(String url, String opentype)
	{
		if(m_kActivity==null) { return; }

		// "eucmp" shows the bundled consent page, chosen by opentype: "fragment", "subview", or
		// any other value for a transparent activity with request code 6008. That branch returns
		// without calling the one-argument OpenWebView.
		if (url.contentEquals("eucmp"))
		{
			if (opentype.contentEquals("fragment"))
			{
				XlWebViewFragment.instanceView(m_kActivity, "file:///android_asset/consent_dialog.html", XlWebViewImp.EUITYPE.EU_CONSENT_MODE, true);
			} else if ( opentype.contentEquals("subview")){
				XlWebView.getInstance().showWebView("file:///android_asset/consent_dialog.html", XlWebViewImp.EUITYPE.EU_CONSENT_MODE);
			} else {
				Intent launchIntent = new Intent(m_kActivity.getApplicationContext(), XlWebViewActivity.class);
				launchIntent.putExtra("weburl", "file:///android_asset/consent_dialog.html");
				launchIntent.putExtra("ui_type", XlWebViewImp.EUITYPE.EU_CONSENT_MODE);
				launchIntent.putExtra("transparent", true);
				m_kActivity.startActivityForResult(launchIntent, 6008);
			}
			
			return;
		} else if (url.contentEquals("ero_pay"))
		{
			url = getPurchaseUrl();
		} else {
			// Other names are turned into a full URL by GameAccountAPI before being opened in the
			// fragment below.
			url = GameAccountAPI.getInstance().getMobileRedirUrl(url, opentype);
		}

		OpenWebView(url);
	}

	//IsPushEnable
	@Override public boolean		IsPushEnable(){ return false; }
	// OnEnablePush
	@Override public void           OnEnablePush(){  }
	// OnDisablePush
	@Override public void           OnDisablePush(){  }


	@Override public void           LocalPushAdd(int id , String title ,String body,String date,String repeat, String title_content, boolean isRepeatForDate ){  }
	@Override public void           LocalPushAdd(int id , String title ,String body,String date,boolean repeat ){  }
	@Override public void           LocalPushClearAll(){  }
	@Override public void           LocalPushClear(int id  ){  }
	/**
	 * The three first-view entry points differ only in the mode string passed: "default",
	 * "patched" or "logined".
	 */
	@Override public void           FirstView(  ){
		GameAccountAPI.getInstance().openFirstView("default");
	}
	
	@Override 
	public void FirstViewPatched(){
		GameAccountAPI.getInstance().openFirstView("patched");
	}

	@Override 
	public void FirstViewLogined(){
		GameAccountAPI.getInstance().openFirstView("logined");
	}

	@Override public void           ShowFloatingBall(int x, int y){  }
	@Override public boolean		IsFloatingBallShow(){  return false;}

	@Override public void           Recaptcha(int cid){  }

	@Override public void           ShowAIHelp(){  }

	/**
	 * A null or empty payload becomes "{}". Invalid JSON is caught and logged, and no event is
	 * sent.
	 */
	@Override public void           printGameEventLog( int eventtype ,String JSONString){ 
		if(m_kActivity == null) {
			return; 
		}

		String _kArg = (JSONString != null && !JSONString.isEmpty()) ? JSONString : "{}";
		try{
			JSONObject kJson = new JSONObject(_kArg);
			if( kJson != null )
			{
				XlHttpLog.OnEventLog(eventtype, kJson );
			} 
		} catch( Exception e) {
			Log.d(TAG, "printGameEventLog: " + e.getLocalizedMessage());
		}
	}

	@Override public void           printGameEventLog( int eventtype ,String JSONString,String eventcodes){ 
		if(m_kActivity == null) {
			return; 
		}
		String _kArg = (JSONString != null && !JSONString.isEmpty()) ? JSONString : "{}";

		try{
			JSONObject kJson = new JSONObject(_kArg);
			if( kJson != null )
			{
				// Codes are split on ":" and only "0" sends the event, once per occurrence: "1:0"
				// sends once, "0:0" twice and "1" not at all. A null eventcodes is caught by the
				// handler below.
				String[] eventcodeArr = eventcodes.split(":");
				for (int i = 0 ; i < eventcodeArr.length ; i++) {
					String code = eventcodeArr[i];
					switch (code) {
						case "1":
							break;
						case "2":
							break;
						case "0":
							// report to the event log
							XlHttpLog.OnEventLog(eventtype, kJson );
							break;
						case "3":
						}
				}

			} 
		} catch( Exception e) {
			Log.d(TAG, "printGameEventLog: " + e.getLocalizedMessage());
		}
	}

	@Override public void           printGameEventLog( String eventName ,String JSONString){ 
		if(m_kActivity == null) {
			return; 
		}

		String _kArg = (JSONString != null && !JSONString.isEmpty()) ? JSONString : "{}";
		try{
			JSONObject kJson = new JSONObject(_kArg);
			if( kJson != null )
			{
				// Same as the numeric-type overload, but sent under an event name.
				XlHttpLog.OnEventLog(eventName, kJson );
			} 
		} catch( Exception e) {
			Log.d(TAG, "printGameEventLog: " + e.getLocalizedMessage());
		}
	}

	@Override public void           printGameEventLog( String eventName ,String JSONString,String eventcodes){ 
		if(m_kActivity == null) {
			return; 
		}

		String _kArg = (JSONString != null && !JSONString.isEmpty()) ? JSONString : "{}";
		
		try{
			JSONObject kJson = new JSONObject(_kArg);
			if( kJson != null )
			{
				// Same ":" code handling as the numeric overload above; only each "0" sends the
				// named event.
				String[] eventcodeArr = eventcodes.split(":");
				for (int i = 0 ; i < eventcodeArr.length ; i++) {
					String code = eventcodeArr[i];
					switch (code) {
						case "1":
							break;
						case "2":
							break;
						case "0":
							// report to the event log
							XlHttpLog.OnEventLog(eventName, kJson );
							break;
						case "3":
						}
				}

			} 
		} catch( Exception e) {
			Log.d(TAG, "printGameEventLog: " + e.getLocalizedMessage());
		}
	}
	 
	@Override public void           PlayVideo(  String filePath, int startTime_s, boolean hasCity ,String titleName, int nStyle){ }
	@Override public void           PlayVideo(  String fpath, int sec, boolean size,int x, int y, int w, int h,String title, int style){  }
	@Override public void           StopVideo(){  }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// XSolla, age view, Facebook, ads, Wemix and wallet
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override public void           XSolla_Init(int merchantId, String projectId, String token, XSollaSDK.IXSollaSDKCallBack sdkInterface  ){  }
	@Override public void           XSolla_Init(int merchantId, String projectId, String token){ }
	@Override public void           XSolla_Payment(  boolean isShow, String sItemName){ }
	@Override public void           XSolla_StorePayment(  boolean isShow, String sItemName,String sItemSKU){ }
	@Override public void           OnShowAgeView( String view ,String height,String actor,String text_moderation,String iframe_visible ){ }
	 
	void           OnFirstRegisterResult(String status  ){ }  

	@Override public void			OnShowPayRuleView	(){ }  

	/**
	 * The social login, share, ad and wallet overrides in this section are empty or return false,
	 * so calling them has no effect.
	 */
	@Override public boolean        IsFBLogined(){ return false; } 
	@Override public void           FBLogin(){

	} 
	@Override public void           FBLogout(){


	}

	@Override public void           SendFBInvite(String title, String message){

	}

	@Override public void           FBShare(int type, String link, String message, String title, String image){


	}

	@Override public void           ShowFBInterstitialAd(  String adType ){

	} 
	@Override public void           ShowFBBannerAd(  String adType ){


	} 
	@Override public void           ShowFBRewardAd(  String adType ){


	}

	@Override public void           ShowBannerAd(  String adType ){ }
	@Override public void           ShowInterstitialAd(  String adType ){ }
	@Override public void           ShowNativeAd(  String adType ){ }
	@Override public void           ShowRewardAd(  String adType ){ }

	@Override public void           Wemix_Init( String token){}
	@Override public void           Wemix_Init( String token, WemixSDK.IWemixSDKCallBack callback) {}
	@Override public void 			Wemix_Login( ){}
	@Override public void           Wemix_Balance( String address,String contract,String type ){}
	@Override public void           Wemix_QueryNFTs( String address,String contract,String type){}
	@Override public void           Wemix_SignTx( String authId, String authToken, String contract, String data, String tokenId, String type){}

	@Override public void           WalletConnect( String address,String password){}
	@Override public void           WalletTransfer( String from, String to, String value, String memberId, String serialNum , String adress, String abi){}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Web orders and sharing
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override public boolean        Web_OrderStart( String productid, String xco ,String orderid ){  return false;} 
	@Override public void           Web_OrderFinish         ( String productid, String payload ){ }
	@Override public void           Web_OrderRetry          (  ){}
	@Override public void           Web_OrderVerify         (  ){} 
	  
	@Override public void           TwitterShare(int type, String message ,String hashtag, String link){}
	@Override public void           LineShare(int type, String referral, String referenceURL){} 
	@Override public void           SocialShare(String url, String gamename, String link){}
	@Override public void           openStoreComment(boolean inApp){}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Storage
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override public void           Storage_Delete( String path ){}
	@Override public void           Storage_DownloadData( String path ){}
	@Override public void           Storage_DownloadUrl( String path, int type ){}
	@Override public void           Storage_UploadData( byte[] data, int type, String path ){}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Performance
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override public void           PerformanceTraceMetric( String traceName, String metricName, int value ){}
	@Override public void           Performance_TraceStart( String traceName, String attribute ){}
	@Override public void           Performance_TraceStop( String traceName ){}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Asset Patch (PlayAsset Pack 和 PlayAsset SDK)
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	void           OnLifeCycleResult(int type){};

	@Override public String         GetAssetPackPath( String _kType){return "";};
	@Override public String         GetAssetPackDownloadInfo( int _kStatus){
		return "";
	};

	@Override public void           DownloadAssetPack    (  String _kKey ){}
	/**
	 * Forwarded to XlUtil with the stored activity; unlike most entry points it has no
	 * null-activity guard.
	 */
	@Override public void           OpenSocialApp    (  String _kSocialType, String _kLinkURL){
		XlUtil.openSocialApp(m_kActivity, _kSocialType, _kLinkURL);
	}
 	@Override public void           CopyInstallTimePackToSDCard    (  String _kKey ){} 
	@Override public void           RemoveAssetPack    (  String _kKey ){} 
	@Override public void           SetPatchProgress( int progress){ } 

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Analytics
	///////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override public void           EventLog_SetEnable(  int iEnable ){ 
		// Passed straight to XlHttpLog with no init check.
		XlHttpLog.SetEnable(iEnable);
	}

	/**
	 * Each EventLog_* method below sends XlHttpLog a fixed numeric event type with a JSON payload
	 * or null, and only once Inits has stored the activity.
	 */
	@Override public void           EventLog_TapToStart     (){ 
		if(m_kActivity==null) {
			return; 
		}

		XlHttpLog.OnEventLog(3,null);
	}

	@Override public void           EventLog_ShowAnnounce(){ 
		if(m_kActivity==null) {
			return; 
		}

		XlHttpLog.OnEventLog(15,null);

	}
 
	@Override public void           EventLog_ShowServerList(){ 
		if(m_kActivity==null) {
			return; 
		}

		XlHttpLog.OnEventLog(16,null); 
	}

	@Override public void           EventLog_SelectServer(){ 
		if(m_kActivity==null) {
			return; 
		}

		XlHttpLog.OnEventLog(17,null);
	}

	@Override public void           EventLog_ClickEnterWorld(String _kServerID){ 
		if(m_kActivity==null) {
			return; 
		}

		Log.i(TAG, "EventLog_ClickEnterWorld: " + _kServerID);
	 
		// A failing put is caught and printed, and the event is still sent with whatever the
		// payload holds.
		JSONObject kJson = new JSONObject();
		try {
			kJson.put("serverid",_kServerID); 
		} catch (Exception e) {
			e.printStackTrace();
		} 

		XlHttpLog.OnEventLog(18,kJson);

	}

	@Override public void           EventLog_GetCharacterList(){ 
		if(m_kActivity==null) {
			return; 
		}

		XlHttpLog.OnEventLog(19,null);
	}

	@Override public void           EventLog_ClickCreateCharacter(){

		if(m_kActivity==null) {
			return; 
		}

		XlHttpLog.OnEventLog(20,null);
	}

	@Override
	public void EventLog_CreateCharacterSucceed(String racetype, String head_portrait)
	{
		if(m_kActivity==null) {
			return; 
		}

		JSONObject kJson = new JSONObject();
		try {
			kJson.put("racetype",racetype); 
			kJson.put("headPortrait",head_portrait); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		XlHttpLog.OnEventLog(21,kJson); 
	}

	@Override public void           EventLog_EnterMainScene(){
		if(m_kActivity==null) {
			return; 
		} 

		XlHttpLog.OnEventLog(24,null);
	}  

	@Override public void           EventLog_purchase_showlist(String iapmode){
		if(m_kActivity==null) {
			return; 
		}

		GameAccountAPI.getInstance().EventLog_purchase_showlist(iapmode);
	}
	  
	@Override
	public void EventLog_purchase_checkout(float price, String prodid, String cy) {
		if(m_kActivity==null) {
			return; 
		}

		GameAccountAPI.getInstance().EventLog_purchase_checkout(price, prodid, cy);
	}
	  
	@Override public void           EventLog_purchase_complete     (float money ,String productinfo,String productlist){    }  

	@Override public void			EventLog_patch_start(String flow){
		if(m_kActivity==null) {
			return; 
		}
		JSONObject kJson = new JSONObject();
		try {
			kJson.put("flow",flow); 
		} catch (Exception e) {
			e.printStackTrace();
		}  
		XlHttpLog.OnEventLog(101,kJson);
		// The start time is recorded after the event is sent; EventLog_patch_end measures its
		// duration from this value.
		m_nPatchTimestamp = XlUtil.getTimeStampLong();
	}; 

	@Override public void			EventLog_patch_error(String flow ,String filename,String errorlog){
		if(m_kActivity==null) {
			return; 
		}
		JSONObject kJson = new JSONObject();
		try {
			kJson.put("flow",flow); 
			kJson.put("filename",filename); 
			kJson.put("type",errorlog); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		XlHttpLog.OnEventLog(102, kJson );
	} 

	@Override public void			EventLog_patch_end(String flow,String count,String size){
		if(m_kActivity==null) {
			return; 
		}
		// The duration stays 0 when no patch start was logged; otherwise it is the difference
		// between two getTimeStampLong readings.
		long during = 0;
		if (m_nPatchTimestamp != 0)
		{
			during =  XlUtil.getTimeStampLong() - m_nPatchTimestamp;
		}
		JSONObject kJson = new JSONObject();
		try {
			kJson.put("flow",flow); 
			kJson.put("count",count); 
			kJson.put("size",size); 
			kJson.put("during",during); 
		} catch (Exception e) {
			e.printStackTrace();
		}  
		XlHttpLog.OnEventLog(109, kJson );
	};

	// Downloads the config from each config URL until one succeeds
	void checkLoginDomain()
	{
		// Unlike CoUpdateConfig, this starts one ZCoreHttpAsynTask per config URL within a single
		// loop rather than waiting for each. The first non-empty config response replaces the
		// lists in memory only, without checking domains or persisting. Later responses are
		// ignored once the finished flag is set.
		if (!IsInit()) return;

		// Iterates over a copy because a callback may replace m_Configs while the loop runs.
		for (final String configUrl : new ArrayList<>(m_Configs))
		{
			if (m_ConfigsFinished)
				break;

			ZCoreHttpAsynTask task = new ZCoreHttpAsynTask(m_kActivity, ZCoreHttpAsynTask.eMethodType.Get);
			task.setOnTaskListener(new ZCoreHttpAsynTask.OnTaskListener() {
				@Override
				public void onCompleted(String result)
				{
					if (m_ConfigsFinished)
						return;

					if (result != null && !result.isEmpty())
					{
						try {
							JSONObject resultJson = new JSONObject(result);
							JSONArray configArr = resultJson.optJSONArray("config");
							if (configArr != null && configArr.length() > 0)
							{
								m_Configs = jsonArrayToList(configArr, m_Configs);
								// A missing "login" array keeps the current API domain list,
								// through the fallback in jsonArrayToList.
								m_APIUrls = jsonArrayToList(resultJson.optJSONArray("login"), m_APIUrls);
								m_PaymentUrl = resultJson.optString("payment", m_PaymentUrl);
								m_ConfigsFinished = true;
								Log.i(TAG, "Config loaded from: " + configUrl);
							}
						} catch (Exception e) {
							Log.i(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
						}
					} else {
						Log.i(TAG, "Result is null or empty for " + configUrl);
					}
				}
			});
			task.execute(configUrl, "");
		}
	}

	/**
	 * The tutorial, level and credit event overrides below are empty, and the game-services login
	 * calls do nothing or report false.
	 */
	@Override public void           EventLog_xlTutorial_begin     ( String tutorialId ){

	}

	@Override public void   		EventLog_xlTutorial_complete  ( String tutorialId ){
			
	}

	@Override public void   		EventLog_levelup                ( int newLevel ){ 

	}

	@Override public void           EventLog_SpentCredits           (int greenGem, String itemName, String itemType){
		
	}
	  
	@Override public void   		PlayGamesLogin(){   

	} 

	@Override public void           PlayGamesLogout(){   

	} 

	@Override public boolean        IsPlayGamesLogined(){
		
		return false;
	} 
}
