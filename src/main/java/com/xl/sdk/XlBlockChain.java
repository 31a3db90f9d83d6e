/*
 * Sends wallet requests to the account server and passes each reply, unchanged, to the bridge as
 * an event. Each getInstance call makes a new object. Info and Transfer build a parameter map,
 * turn it into a URL with makeURL and run it on a new XlWebDataAsynTask, whose result goes to
 * JXLSDKMgr.OtherEventsCB under that method's event name.
 */
package com.xl.sdk;

import android.app.Activity;

import com.xl.sdk.ibridge.GameAccountAPI;
import com.xl.sdk.ibridge.JXLSDKMgr;

import java.util.Map;

/** The player's wallet through XL's server; "wallet" carries its platform (makeURL sends its own). */
public class XlBlockChain {
	private final Activity m_kActivity;

	private XlBlockChain(Activity activity) {
		m_kActivity = activity;
	}

	public static XlBlockChain getInstance(Activity activity) {
		return new XlBlockChain(activity);
	}

	private void request(String method, String event, Map<String, String> params) {
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_kActivity, false);
		task.setOnLoginTaskListener(result -> JXLSDKMgr.OtherEventsCB(event, result));
		task.execute(GameAccountAPI.getInstance().makeURL(method, params));
	}

	public void Info(String platform, String network, String appid, String worldid, String charid) {
		request("wallet_info", "XLSDK_WALLET_CONNECT", Map.of("wallet", platform, "network", network, "sid", worldid, "cid", charid));
	}

	public void Transfer(String from, String to, String amount, String currency, String gaslimit, String gasfee,
						 String platform, String appid, String worldid, String charid) {
		// Map.of rejects null keys and values and takes at most ten pairs, the number used here.
		request("wallet_transfer", "XLSDK_WALLET_TRANSFER", Map.of("from", from, "to", to, "amount", amount, "currency", currency,
				"gaslimit", gaslimit, "gasfee", gasfee, "wallet", platform, "sid", worldid, "cid", charid));
	}
}
