package com.xl.sdk.ibridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.PlayStore;
import com.xl.example.ExampleGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import engine.EngineGlue;
import standin.LogRoutes;
import standin.XlRoutes;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    private ActivityController<ExampleGame> game;
    private JXLSDKInterface sdk;
    private int logged;

    @Before
    public void setUp() {
        PlayStore.clear();
        PlayStore.addProduct("gem_100", ProductType.INAPP, "100 Gems", 4990000, "USD");
        PlayStore.addProduct("gem_500", ProductType.INAPP, "500 Gems", 19990000, "USD");
        PlayStore.addProduct("vip_month", ProductType.SUBS, "VIP", 9990000, "USD");
        XlRoutes.payCheckMode = 1;
        logged = LogRoutes.events().size();
        ShadowAlertDialog.reset();
    }

    private void start(boolean account) {
        if (account) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@gmail.com", "com.google"));
        }
        game = Games.start("XLSDK");
        sdk = game.get().sdk;
        sdk.OnAutoLogin(1);
        Games.callback("OnLoginCB");
    }

    private boolean logged(String event) {
        List<JSONObject> events = LogRoutes.events();
        for (JSONObject e : events.subList(logged, events.size())) {
            if (e.optString("event").equals(event)) return true;
        }
        return false;
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private EngineGlue.Call buy(String product, String payload, int type, int answer) {
        PlayStore.answerNextPurchase(answer);
        assertTrue(sdk.IAP_OrderStart(product, payload, type));
        return Games.callback(answer == BillingResponseCode.OK ? "onIAPPurchaseSuccess" : "onIAPPurchaseFail");
    }

    @Test
    public void storeListHasTheLoginProductsWithPrices() throws Exception {
        start(true);
        Games.waitFor(() -> sdk.GetIAPStoreList().contains("gem_500"));
        JSONObject gem = new JSONArray(sdk.GetIAPStoreList()).getJSONObject(0);
        assertEquals("gem_100", gem.getString("productId"));
        assertEquals("$4.99", gem.getString("price"));
        assertEquals(4990000, gem.getLong("price_amount_micros"));
    }

    @Test
    public void noStoreWithoutPlayServicesOrGoogleAccount() {
        Games.start("XLSDK", false);
        assertEquals("", JXLSDKMgr.GetSDK().GetIAPStoreList());
        assertFalse(JXLSDKMgr.GetSDK().IAP_OrderStart("gem_100", "p1", 0));
        start(false);
        assertEquals("", sdk.GetIAPStoreList());
        assertFalse(sdk.IAP_OrderStart("gem_100", "p1", 0));
    }

    @Test
    public void unpaidOrderFailsWithDialog() {
        start(true);
        String msg = (String) buy("gem_100", "p1", 0, BillingResponseCode.ERROR).args[0];
        assertTrue(msg.contains("not paid"));
        Games.waitFor(() -> logged("902"));
        assertEquals(msg, dialogMessage());
        assertNull(EngineGlue.last("onIAPPurchaseSuccess"));
    }

    @Test
    public void cancelAndAccountFailuresCarryTheirCodes() {
        start(true);
        assertTrue(((String) buy("gem_100", "p1", 0, BillingResponseCode.USER_CANCELED).args[0]).contains("-1005"));
        Games.waitFor(() -> logged("903"));
        assertNull(dialogMessage());
        EngineGlue.clear();
        assertTrue(((String) buy("gem_100", "p1", 0, BillingResponseCode.BILLING_UNAVAILABLE).args[0]).contains("-1002"));
        Games.waitFor(() -> dialogMessage() != null);
        assertTrue(dialogMessage().endsWith("\n\n" + game.get().getString(
                game.get().getResources().getIdentifier("x_google_iap_1002_msg", "string", game.get().getPackageName()))));
    }

    @Test
    public void paidOrderIsCheckedConsumedAndCountedAtItsPrice() {
        start(true);
        EngineGlue.Call success = buy("gem_100", "p1", 0, BillingResponseCode.OK);
        assertEquals("", success.args[0]);
        assertEquals("p1", success.args[1]);
        assertEquals("p1", Games.callback("onIAPConsumeSuccess").args[0]);
        Games.waitFor(() -> logged("905"));
        assertTrue(ShadowLog.getLogsForTag("XLSDK").stream()
                .anyMatch(l -> l.msg.equals("pay_check purchase event! price: 4.990000 currencyCode: USD")));
        // consumed: the product sells again
        EngineGlue.clear();
        buy("gem_100", "p2", 0, BillingResponseCode.OK);
    }

    @Test
    public void otherPayCheckModeHandsTheReceiptToTheGameToFinish() throws Exception {
        XlRoutes.payCheckMode = 0;
        start(true);
        JSONObject receipt = new JSONObject((String) buy("gem_100", "p1", 0, BillingResponseCode.OK).args[0]);
        assertEquals("gem_100", receipt.getString("productId"));
        assertEquals("p1", receipt.getString("developerPayload"));
        assertFalse(receipt.getString("purchaseToken").isEmpty());
        sdk.IAP_OrderFinish("gem_100", "p1");
        assertEquals("p1", Games.callback("onIAPConsumeSuccess").args[0]);
    }

    @Test
    public void finishingAnUnownedProductFails() {
        start(true);
        sdk.IAP_OrderFinish("gem_500", "p1");
        assertTrue(((String) Games.callback("onIAPConsumeFail").args[0]).contains("not owned"));
    }

    @Test
    public void retryDeliversUnconsumedPurchasesAgain() {
        XlRoutes.payCheckMode = 0;
        start(true);
        Object receipt = buy("gem_100", "p1", 0, BillingResponseCode.OK).args[0];
        EngineGlue.clear();
        sdk.OnCallGameStart("aid", "cid", "sid", "name");
        assertEquals(receipt, Games.callback("onIAPPurchaseSuccess").args[0]);
    }

    @Test
    public void subscriptionIsReportedAfterPurchase() throws Exception {
        start(true);
        buy("vip_month", "p1", 1, BillingResponseCode.OK);
        Games.callback("onIAPConsumeSuccess");
        assertEquals("[\"vip_month\"]", sdk.IAP_GetSubscribe());
        JSONObject receipt = new JSONObject(new JSONArray(sdk.IAP_GetSubscribeReceipt()).getString(0));
        assertEquals("p1", receipt.getString("developerPayload"));
        assertTrue(receipt.getBoolean("acknowledged"));
    }

    @Test
    public void resumeReconnectsAndDestroyClosesTheBillingConnection() {
        start(true);
        PlayStore.dropConnections();
        assertTrue(sdk.IAP_OrderStart("gem_100", "p1", 0));
        assertTrue(((String) Games.callback("onIAPPurchaseFail").args[0]).contains("error -1:"));
        game.pause().resume();
        buy("gem_100", "p1", 0, BillingResponseCode.OK);
        EngineGlue.clear();
        game.pause().stop().destroy();
        assertTrue(sdk.IAP_OrderStart("gem_500", "p2", 0));
        assertTrue(((String) Games.callback("onIAPPurchaseFail").args[0]).contains("error -1:"));
    }
}
