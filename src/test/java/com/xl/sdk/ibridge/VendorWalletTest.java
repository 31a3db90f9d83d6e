package com.xl.sdk.ibridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.xl.example.ExampleGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** XL's wallet, the WEMIX wallet and Xsolla payments. */
@RunWith(RobolectricTestRunner.class)
public class VendorWalletTest {

    @Test
    public void walletConnectAndTransferCarryThePlayersIds() throws Exception {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.OnCallGameStart("a3", "c3", "s3", "Hero");
        sdk.WalletConnect("wemix", "mainnet");
        JSONObject info = new JSONObject(Games.event("XLSDK_WALLET_CONNECT"));
        assertEquals("wemix c3", info.getString("wallet") + " " + info.getString("cid"));
        sdk.WalletTransfer("0xa", "0xb", "5", "WEMIX", "21000", "1", "wemix");
        assertEquals("0", new JSONObject(Games.event("XLSDK_WALLET_TRANSFER")).getString("status"));
    }

    @Test
    public void wemixAnswersThroughTheGivenCallback() throws Exception {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.Wemix_Init("client1");
        sdk.Wemix_Login();
        assertEquals("client1", new JSONObject(Games.event("XLSDK_WEMIX_LOGIN")).getString("client_id"));

        Map<String, String> answers = new HashMap<>();
        sdk.Wemix_Init("client2", answers::put);
        sdk.Wemix_Balance("0xa", "0xc", "wemix");
        sdk.Wemix_QueryNFTs("0xa", "wemix", "721");
        sdk.Wemix_SignTx("0xa", "0xb", "1", "0x01", "1111", StandInServer.BASE + "/wemix/sign");
        Games.waitFor(() -> answers.size() == 3);
        assertEquals("0", new JSONObject(answers.get("XLSDK_WEMIX_BALANCE")).getString("balance"));
        assertEquals(0, new JSONObject(answers.get("XLSDK_WEMIX_NFTS")).getJSONArray("nfts").length());
        assertEquals("0", new JSONObject(answers.get("XLSDK_WEMIX_SIGNTX")).getString("status"));
    }

    @Test
    public void xsollaPaymentIsUnpaidUnlessMarkedPaid() {
        ExampleGame game = Games.start("XLSDK").get();
        ShadowActivity activity = shadowOf(game);
        game.sdk.XSolla_Init(1, "m1", "p1");
        game.sdk.XSolla_Payment(false, "tok-unpaid");
        ShadowActivity.IntentForResult paystation = activity.getNextStartedActivityForResult();
        assertEquals("tok-unpaid", paystation.intent.getData().getQueryParameter("access_token"));
        activity.receiveResult(paystation.intent, Activity.RESULT_OK, null);
        assertEquals("CANCELLED", Games.event("XLSDK_XSOLLA_PAYMENT"));

        Map<String, String> answers = new HashMap<>();
        game.sdk.XSolla_Init(1, "m1", "p1", answers::put);
        StandInServer.markPaid("tok-paid");
        game.sdk.XSolla_StorePayment(false, "tok-paid", "android");
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("COMPLETED", answers.get("XLSDK_XSOLLA_STORE_PAYMENT"));
    }
}
