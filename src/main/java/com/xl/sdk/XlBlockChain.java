package com.xl.sdk;

import android.app.Activity;

import com.xl.sdk.ibridge.GameAccountAPI;
import com.xl.sdk.ibridge.JXLSDKMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's blockchain wallet through XL's server: Info connects the wallet of a platform and
 * network, Transfer asks for a transfer; each with the player's app, server and character ids.
 * The answers reach the game as XLSDK_WALLET_CONNECT and XLSDK_WALLET_TRANSFER ("" on failure).
 */
public class XlBlockChain {
    private static XlBlockChain m_Inst = null;
    private final Activity m_kActivity;

    private XlBlockChain(Activity activity) {
        m_kActivity = activity;
    }

    public static XlBlockChain getInstance(Activity activity) {
        if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new XlBlockChain(activity);
        return m_Inst;
    }

    private void request(String method, String event, Map<String, String> params, String appid, String worldid, String charid) {
        // makeURL adds the app id.
        params.put("sid", worldid);
        params.put("cid", charid);
        XlWebDataAsynTask task = new XlWebDataAsynTask(m_kActivity, false);
        task.setOnLoginTaskListener(result -> JXLSDKMgr.OtherEventsCB(event, result));
        task.execute(GameAccountAPI.getInstance().makeURL(method, params));
    }

    public void Info(String platform, String network, String appid, String worldid, String charid) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("network", network);
        request("wallet_info", "XLSDK_WALLET_CONNECT", params, appid, worldid, charid);
    }

    public void Transfer(String from, String to, String amount, String currency, String gaslimit, String gasfee,
                         String platform, String appid, String worldid, String charid) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("gaslimit", gaslimit);
        params.put("gasfee", gasfee);
        params.put("platform", platform);
        request("wallet_transfer", "XLSDK_WALLET_TRANSFER", params, appid, worldid, charid);
    }
}
