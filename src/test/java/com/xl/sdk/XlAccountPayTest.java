/*
 * Tests web orders and the server pay check. prepare logs in, sends pay prepare directly through
 * XlAccountAPI.m_Inst, and takes the order key from onAgeViewQuotaCB. StandInServer.markPaid then
 * decides whether the server treats that key, or a purchase token, as paid. Results are read from
 * EngineGlue callbacks, from the events LogRoutes records, and from the XLSDK log tag.
 */
package com.xl.sdk;

import static com.xl.sdk.XlAccountLoginTest.follow;
import static com.xl.sdk.XlAccountLoginTest.page;
import static com.xl.sdk.XlAccountLoginTest.quickLogin;
import static com.xl.sdk.XlAccountLoginTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import engine.EngineGlue;
import standin.LogRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XlAccountPayTest {

    /** Logs in and prepares a web order of gem_100 with payload "pl-1"; returns the order key. */
    static String prepare(ExampleGame game) {
        quickLogin(game);
        XlAccountAPI.m_Inst.OnPayPrepare("web", "gem_100", "20+", "3", "pl-1");
        // The second argument of the quota callback is the order key the later steps pay and
        // verify.
        return (String) Games.callback("onAgeViewQuotaCB").args[1];
    }

    /** Opens the payment page of the stored order and submits it. */
    static void payOnThePage(ExampleGame game, String key) throws Exception {
        game.sdk.Web_OrderStart("Gems", "gem_100", "pl-1");
        WebView view = page(game, "payment");
        // The payment page must carry the prepared order's key as order_key.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("&order_key=" + key));
        follow(view, submit(view));
    }

    /**
     * Matches an event name together with the productid field of its data object.
     */
    static boolean logged(String event, String productId) {
        return LogRoutes.events().stream().anyMatch(e -> e.optString("event").equals(event)
                && e.optJSONObject("data").optString("productid").equals(productId));
    }

    static boolean xlsdkLogged(String msg) {
        // Log lines must match exactly, spacing included.
        return ShadowLog.getLogsForTag("XLSDK").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void paidWebOrderSucceedsAndIsConsumedInPayCheckModeOne() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        String key = prepare(game);
        game.sdk.EventLog_purchase_checkout(0.99f, "gem_100", "USD");
        // The key is marked paid before the page is submitted, so the server reports the order as
        // paid; the next test leaves this out and gets a failure.
        StandInServer.markPaid(key);
        payOnThePage(game, key);
        EngineGlue.Call paid = Games.callback("onIAPPurchaseSuccess");
        // The transaction id is the order key with tx_ in front.
        assertEquals("tx_" + key, paid.args[0]);
        assertEquals("pl-1", paid.args[1]);
        assertEquals("pl-1", Games.callback("onIAPConsumeSuccess").args[0]);
        Games.waitFor(() -> logged("904", "gem_100"));
    }

    @Test
    public void unpaidWebOrderFailsWithTheIapInfoDialog() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        String key = prepare(game);
        game.sdk.EventLog_purchase_checkout(0.99f, "gem_100", "USD");
        payOnThePage(game, key);
        String fail = (String) Games.callback("onIAPPurchaseFail").args[0];
        String errmsg = new JSONObject(fail).getString("errmsg");
        // The failure shows an alert titled IAP Info whose message is the errmsg field of the
        // failure JSON.
        assertEquals("IAP Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(errmsg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(EngineGlue.last("onIAPPurchaseSuccess"));
        Games.waitFor(() -> logged("903", "gem_100"));
    }

    @Test
    public void verifyAndRetryCheckTheStoredOrderAgain() {
        ExampleGame game = Games.start("XLSDK").get();
        String key = prepare(game);
        // Verifying before payment fails; once markPaid runs, Web_OrderRetry delivers the same
        // order.
        game.sdk.Web_OrderVerify();
        Games.callback("onIAPPurchaseFail");
        StandInServer.markPaid(key);
        game.sdk.Web_OrderRetry();
        assertEquals("tx_" + key, Games.callback("onIAPPurchaseSuccess").args[0]);
        EngineGlue.clear();
        game.sdk.Web_OrderVerify(); // delivered once: not paid twice
        // The repeated verify fails with code -11034 and sends no second success.
        assertTrue(((String) Games.callback("onIAPPurchaseFail").args[0]).contains("-11034"));
        assertNull(EngineGlue.last("onIAPPurchaseSuccess"));
    }

    @Test
    public void payCheckConsumesOnOneAndMinusTwoOnly() {
        ExampleGame game = Games.start("XLSDK").get();
        quickLogin(game);
        String token = "t" + System.nanoTime();
        String receipt = "{\"productId\":\"gem_500\",\"purchaseToken\":\"" + token + "\"}";
        // Here a purchase token is marked paid, not an order key; System.nanoTime keeps it unique,
        // so the first check sees it unused.
        StandInServer.markPaid(token);
        XlAccountAPI.m_Inst.OnIAPPayCheck(receipt, "p1");
        // The first check of a paid purchase logs result 1, and the repeat below logs -2.
        Games.waitFor(() -> xlsdkLogged("pay_check result:1 product: gem_500 payload: p1"));
        // the same purchase checked again
        XlAccountAPI.m_Inst.OnIAPPayCheck(receipt, "p1");
        Games.waitFor(() -> xlsdkLogged("pay_check result:-2 product: gem_500 payload: p1"));
        // a purchase the store was never paid for
        XlAccountAPI.m_Inst.OnIAPPayCheck("{\"productId\":\"gem_500\",\"purchaseToken\":\"forged\"}", "p2");
        Games.waitFor(() -> EngineGlue.calls().stream().anyMatch(c -> c.name.equals("onIAPConsumeFail")
                && ((String) c.args[0]).contains("\"status\":\"-11035\"")));
    }
}
