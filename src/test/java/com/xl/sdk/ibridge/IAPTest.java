/*
 * Tests Google Play billing through the SDK bridge. setUp resets PlayStore to one in-app product
 * and one subscription and sets the server pay check mode to 1. It also records how many log
 * events already exist, so logged looks only at newer ones, and clears earlier alerts. start
 * optionally adds a Google account, starts the game and logs in. buy sets how PlayStore answers
 * the next purchase, starts the order, and returns the first argument of the success or fail
 * callback.
 */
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
        // Prices are in micros: 4990000 divided by a million is 4.99, listed as $4.99.
        PlayStore.addProduct("gem_100", ProductType.INAPP, 4990000, "USD");
        PlayStore.addProduct("vip_month", ProductType.SUBS, 9990000, "USD");
        // In mode 1 the SDK consumes the purchase after the server check; tests that set 0 receive
        // the receipt and finish the order themselves.
        XlRoutes.payCheckMode = 1;
        // LogRoutes may hold events from earlier tests, so this count marks where this test's
        // events begin.
        logged = LogRoutes.events().size();
        ShadowAlertDialog.reset();
    }

    private void start(boolean account) {
        if (account) addAccount();
        game = Games.start("XLSDK");
        sdk = game.get().sdk;
        sdk.OnAutoLogin(1);
        Games.callback("OnLoginCB");
    }

    private void addAccount() {
        // Billing connects only once a Google account is on the device, as the last test shows.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@gmail.com", "com.google"));
    }

    private boolean logged(String event) {
        return LogRoutes.events().stream().skip(logged).anyMatch(e -> e.optString("event").equals(event));
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no alert has been shown since setUp reset them.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private String buy(String product, int type, int answer) {
        PlayStore.answerNextPurchase(answer);
        assertTrue(sdk.IAP_OrderStart(product, "p1", type));
        // Only an OK answer waits for onIAPPurchaseSuccess; every other answer waits for
        // onIAPPurchaseFail.
        return (String) Games.callback(answer == BillingResponseCode.OK ? "onIAPPurchaseSuccess" : "onIAPPurchaseFail").args[0];
    }

    @Test
    public void storeListHasTheLoginProductsWithPrices() throws Exception {
        start(true);
        Games.waitFor(() -> sdk.GetIAPStoreList().contains("gem_100"));
        JSONObject gem = new JSONArray(sdk.GetIAPStoreList()).getJSONObject(0);
        assertEquals("gem_100", gem.getString("productId"));
        assertEquals("$4.99", gem.getString("price"));
        assertEquals(4990000, gem.getLong("price_amount_micros"));
    }

    @Test
    public void noStoreWithoutPlayServices() {
        Games.start("XLSDK", false);
        // Without Google Play services the store list is empty and orders are refused.
        assertEquals("", JXLSDKMgr.GetSDK().GetIAPStoreList());
        assertFalse(JXLSDKMgr.GetSDK().IAP_OrderStart("gem_100", "p1", 0));
    }

    @Test
    public void orderIsUnpaidUnlessTheTestPays() {
        start(true);
        // No answer is set for this purchase, so it goes unpaid and fails, and its message is
        // shown in an alert.
        assertTrue(sdk.IAP_OrderStart("gem_100", "p1", 0));
        String msg = (String) Games.callback("onIAPPurchaseFail").args[0];
        Games.waitFor(() -> logged("902"));
        Games.waitFor(() -> msg.equals(dialogMessage()));
        assertNull(EngineGlue.last("onIAPPurchaseSuccess"));
    }

    @Test
    public void cancelAndAccountFailuresCarryTheirCodes() {
        start(true);
        // A user cancel carries -1005 and shows no alert; billing unavailable carries -1002 and
        // shows an alert whose message ends with the x_google_iap_1002_msg string after a blank
        // line.
        assertTrue(buy("gem_100", 0, BillingResponseCode.USER_CANCELED).contains("-1005"));
        Games.waitFor(() -> logged("903"));
        assertNull(dialogMessage());
        // Clearing makes the second buy wait for its own fail callback, not the first.
        EngineGlue.clear();
        assertTrue(buy("gem_100", 0, BillingResponseCode.BILLING_UNAVAILABLE).contains("-1002"));
        Games.waitFor(() -> dialogMessage() != null);
        assertTrue(dialogMessage().endsWith("\n\n" + game.get().getString(
                game.get().getResources().getIdentifier("x_google_iap_1002_msg", "string", game.get().getPackageName()))));
    }

    @Test
    public void paidOrderIsCheckedConsumedAndCountedAtItsPrice() {
        start(true);
        // In mode 1 the success callback carries an empty string, and the payload p1 comes back on
        // consume.
        assertEquals("", buy("gem_100", 0, BillingResponseCode.OK));
        assertEquals("p1", Games.callback("onIAPConsumeSuccess").args[0]);
        Games.waitFor(() -> logged("905"));
        assertTrue(ShadowLog.getLogsForTag("XLSDK").stream()
                .anyMatch(l -> l.msg.equals("pay_check purchase event! price: 4.990000 currencyCode: USD")));
    }

    @Test
    public void otherPayCheckModeHandsTheReceiptToTheGameToFinish() throws Exception {
        XlRoutes.payCheckMode = 0;
        start(true);
        // In mode 0 the success callback carries the purchase receipt as JSON.
        JSONObject receipt = new JSONObject(buy("gem_100", 0, BillingResponseCode.OK));
        assertEquals("gem_100", receipt.getString("productId"));
        assertEquals("p1", receipt.getString("developerPayload"));
        String token = receipt.getString("purchaseToken");
        // still owned: the store does not sell it again
        PlayStore.answerNextPurchase(BillingResponseCode.OK);
        sdk.IAP_OrderStart("gem_100", "p2", 0);
        // Buying an owned product again fails with a message containing error 7.
        assertTrue(((String) Games.callback("onIAPPurchaseFail").args[0]).contains("error 7"));
        sdk.IAP_OrderFinish("gem_100", "p2"); // names no purchase the player owns
        Games.callback("onIAPConsumeFail");
        // finished twice at once: consumed once
        sdk.IAP_OrderFinish("gem_100", token);
        sdk.IAP_OrderFinish("gem_100", token);
        // Two finishes of the same token give one success; with the earlier failure for p2,
        // onIAPConsumeFail has then been sent twice.
        assertEquals(token, Games.callback("onIAPConsumeSuccess").args[0]);
        Games.waitFor(() -> count("onIAPConsumeFail") == 2);
        assertEquals(1, count("onIAPConsumeSuccess"));
        // a subscription left unfinished is acknowledged after a restart
        EngineGlue.clear();
        buy("vip_month", 1, BillingResponseCode.OK);
        // A fresh game start finds the unfinished subscription, and finishing it by product and
        // the payload p1 succeeds.
        sdk = Games.start("XLSDK").get().sdk;
        sdk.IAP_OrderFinish("vip_month", "p1");
        Games.callback("onIAPConsumeSuccess");
    }

    private static long count(String name) {
        return EngineGlue.calls().stream().filter(c -> c.name.equals(name)).count();
    }

    @Test
    public void finishingAnUnownedProductFails() {
        start(true);
        sdk.IAP_OrderFinish("gem_100", "p1");
        // The failure message names the product.
        assertTrue(((String) Games.callback("onIAPConsumeFail").args[0]).contains("gem_100"));
    }

    @Test
    public void retryDeliversUnconsumedPurchasesAgain() {
        XlRoutes.payCheckMode = 0;
        start(true);
        String receipt = buy("gem_100", 0, BillingResponseCode.OK);
        EngineGlue.clear();
        // In mode 0 an unconsumed purchase is delivered again at game start with the same receipt.
        sdk.OnCallGameStart("aid", "cid", "sid", "name");
        assertEquals(receipt, Games.callback("onIAPPurchaseSuccess").args[0]);
    }

    @Test
    public void subscriptionIsReportedAfterPurchase() throws Exception {
        start(true);
        buy("vip_month", 1, BillingResponseCode.OK);
        Games.callback("onIAPConsumeSuccess");
        // The subscription is listed by product id, and its receipt shows it acknowledged.
        assertEquals("[\"vip_month\"]", sdk.IAP_GetSubscribe());
        JSONObject receipt = new JSONObject(new JSONArray(sdk.IAP_GetSubscribeReceipt()).getString(0));
        assertTrue(receipt.getBoolean("acknowledged"));
    }

    @Test
    public void resumeConnectsBillingOnceAnAccountIsThereAndDestroyEndsIt() {
        start(false);
        // Without an account billing never connected, so the list is empty and orders are refused.
        assertEquals("", sdk.GetIAPStoreList());
        assertFalse(sdk.IAP_OrderStart("gem_100", "p1", 0));
        addAccount();
        // Resuming retries the connection now that an account exists.
        game.pause().resume();
        Games.waitFor(() -> sdk.GetIAPStoreList().contains("gem_100"));
        game.pause().stop().destroy();
        // After destroy, an order is still accepted but fails with error -1.
        assertTrue(sdk.IAP_OrderStart("gem_100", "p1", 0));
        assertTrue(((String) Games.callback("onIAPPurchaseFail").args[0]).contains("error -1 "));
    }
}
