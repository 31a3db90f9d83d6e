package com.xl.sdk;

import android.app.Activity;

import com.xl.sdk.ibridge.GameAccountAPI;
import com.xl.sdk.ibridge.JXLSDKMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's blockchain wallet through XL's server (mobile.wallet_info, mobile.wallet_transfer)
 * with the player's server and character ids; makeURL adds the app id and its own "platform", so
 * the wallet's platform goes as "wallet". The answers ("" on failure) reach the game as
 * XLSDK_WALLET_CONNECT and XLSDK_WALLET_TRANSFER.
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

    private void request(String method, String event, String worldid, String charid, String... kv) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", worldid);
        params.put("cid", charid);
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        XlWebDataAsynTask task = new XlWebDataAsynTask(m_kActivity, false);
        task.setOnLoginTaskListener(result -> JXLSDKMgr.OtherEventsCB(event, result));
        task.execute(GameAccountAPI.getInstance().makeURL(method, params));
    }

    public void Info(String platform, String network, String appid, String worldid, String charid) {
        request("wallet_info", "XLSDK_WALLET_CONNECT", worldid, charid, "wallet", platform, "network", network);
    }

    public void Transfer(String from, String to, String amount, String currency, String gaslimit, String gasfee,
                         String platform, String appid, String worldid, String charid) {
        request("wallet_transfer", "XLSDK_WALLET_TRANSFER", worldid, charid, "from", from, "to", to,
                "amount", amount, "currency", currency, "gaslimit", gaslimit, "gasfee", gasfee, "wallet", platform);
    }
}
