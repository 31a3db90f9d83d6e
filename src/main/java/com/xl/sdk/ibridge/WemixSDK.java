/*
 * Builds GET requests to the WEMIX wallet's web API and hands each answer to one callback, tagged
 * with the event name of the call. Init stores the activity, client id and callback in static
 * fields that every request reads, so it must run before any other call. Each public method only
 * picks an event, a path and query pairs, and passes them to request.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.net.Uri;

import com.xl.sdk.XlUtil;
import com.xl.sdk.XlWebDataAsynTask;

/** The WEMIX wallet's web API (wemix_url); answers ("" on failure) go to the callback, else OtherEventsCB. */
public class WemixSDK {
	public interface IWemixSDKCallBack {
		void onCallBack(String event, String result);
	}

	private static Activity m_kActivity = null;
	private static String m_kClientId = "";
	private static IWemixSDKCallBack m_kCallBack = null;

	public static void Init(Activity activity, String clientId) {
		Init(activity, clientId, JXLSDKMgr::OtherEventsCB);
	}

	public static void Init(Activity activity, String clientId, IWemixSDKCallBack callBack) {
		m_kActivity = activity;
		m_kClientId = clientId;
		m_kCallBack = callBack;
	}

	/**
	 * kv holds name, value pairs in turn, so its length must be even; an odd count makes kv[i + 1]
	 * run past the end. A url starting with "/" is joined to the wemix_url string resource, and
	 * any other url is used as given. client_id always comes first, so "/balance" becomes
	 * <wemix_url>/balance?client_id=...&address=...&contract=...&chain=...
	 */
	private static void request(String event, String url, String... kv) {
		Uri.Builder b = Uri.parse(url.startsWith("/") ? XlUtil.GetStringResourceByName(m_kActivity, "wemix_url") + url : url)
				.buildUpon().appendQueryParameter("client_id", m_kClientId);
		for (int i = 0; i < kv.length; i += 2) b.appendQueryParameter(kv[i], kv[i + 1]);
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_kActivity, false);
		task.setOnLoginTaskListener(result -> m_kCallBack.onCallBack(event, result));
		task.execute(b.build().toString());
	}

	public static void LoginWithUserInfo() {
		request("XLSDK_WEMIX_LOGIN", "/login");
	}

	public static void GetBalance(String from, String to, String chain) {
		request("XLSDK_WEMIX_BALANCE", "/balance", "address", from, "contract", to, "chain", chain);
	}

	public static void queryNFTs(String address, String chain, String type) {
		request("XLSDK_WEMIX_NFTS", "/nfts", "address", address, "chain", chain, "type", type);
	}

	/** url: the game's prepare address, which has the wallet sign. */
	public static void SignTxPrepare(String from, String to, String value, String data, String chainid, String url) {
		request("XLSDK_WEMIX_SIGNTX", url, "from", from, "to", to, "value", value, "data", data, "chainid", chainid);
	}
}
