package com.xl.sdk.ibridge;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.xl.sdk.XlUtil;
import com.xl.sdk.XlWebDataAsynTask;

/**
 * The WEMIX wallet for XLSDK, through its web API (setting wemix_url) with the game's client id.
 * Each answer goes to the callback as XLSDK_WEMIX_<LOGIN|BALANCE|NFTS|SIGNTX> with the answer's
 * text ("" when the request failed); without a callback of its own the game hears it through
 * OtherEventsCB.
 */
public class WemixSDK {
    private static final String TAG = "WemixSDK";

    public interface IWemixSDKCallBack {
        void onCallBack(String event, String result);
    }

    private static Activity m_kActivity = null;
    private static String m_kClientId = "";
    private static String m_kUrl = "";
    private static IWemixSDKCallBack m_kCallBack = null;

    public static void Init(Activity activity, String clientId) {
        Init(activity, clientId, JXLSDKMgr::OtherEventsCB);
    }

    public static void Init(Activity activity, String clientId, IWemixSDKCallBack callBack) {
        m_kActivity = activity;
        m_kClientId = clientId;
        m_kCallBack = callBack;
        m_kUrl = XlUtil.GetStringResourceByName(activity, "wemix_url");
    }

    /** GET url with the client id and the key and value pairs. */
    private static void request(String event, String url, String... kv) {
        if (m_kActivity == null) {
            Log.i(TAG, event + ": Wemix_Init first");
            return;
        }
        Uri.Builder b = Uri.parse(url).buildUpon().appendQueryParameter("client_id", m_kClientId);
        for (int i = 0; i < kv.length; i += 2) b.appendQueryParameter(kv[i], kv[i + 1]);
        XlWebDataAsynTask task = new XlWebDataAsynTask(m_kActivity, false);
        task.setOnLoginTaskListener(result -> m_kCallBack.onCallBack(event, result));
        task.execute(b.build().toString());
    }

    public static void LoginWithUserInfo() {
        request("XLSDK_WEMIX_LOGIN", m_kUrl + "/login");
    }

    public static void GetBalance(String from, String to, String chain) {
        request("XLSDK_WEMIX_BALANCE", m_kUrl + "/balance", "address", from, "contract", to, "chain", chain);
    }

    public static void queryNFTs(String address, String chain, String type) {
        request("XLSDK_WEMIX_NFTS", m_kUrl + "/nfts", "address", address, "chain", chain, "type", type);
    }

    /** The transaction goes to the game's prepare address (url), which has the wallet sign it. */
    public static void SignTxPrepare(String from, String to, String value, String data, String chainid, String url) {
        request("XLSDK_WEMIX_SIGNTX", url, "from", from, "to", to, "value", value, "data", data, "chainid", chainid);
    }
}
