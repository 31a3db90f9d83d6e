/*
 * Drives ZCoreSDK through login, guest binding, logout, payments, the browser, coin queries and
 * game start data against StandInServer's routes, then checks engine callbacks, alert dialogs, log
 * lines and the events LogRoutes has recorded. Each test first calls start, which sets the typed
 * credentials and waits until Init has settled the login domain. Most bridge work runs
 * asynchronously, so next counts the engine calls of a name before the action and waits for the
 * count to rise, and dialog waits for an alert with the expected text. State shared between steps
 * includes the saved token, the GameAccountAPI singleton's server URL and the ZCoreSDK_Prefs
 * lists, which several tests overwrite to push the bridge into failure paths.
 */
package com.xl.sdk.ibridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.xl.example.ExampleGame;
import com.xl.sdk.XlAccountLoginTest;
import com.xl.sdk.XlUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import engine.EngineGlue;
import games.coresdk.DeepLink;
import standin.LogRoutes;
import standin.PortalRoutes;
import standin.StandInServer;

/** ZCoreSDK's jobs against the stand-in portal and XL server, as JXLSDKMgr starts it. */
@RunWith(RobolectricTestRunner.class)
public class ZCoreSDKTest {
    /**
     * The domain that start's config resolves to, and the only one expected to answer among the
     * candidates below.
     */
    private static final String PORTAL = StandInServer.BASE + "/portal";
    private ExampleGame game;
    private ZCoreSDK sdk;

    /** Starts the bridge and waits until Init has confirmed a login domain; the player types a new name. */
    private void start() {
        // The nanoTime suffix makes each account name new within the JVM, so no test signs in to
        // another's account.
        DeepLink.typed = "account=p" + System.nanoTime() + "&password=pw";
        game = Games.start("ZCoreSDK").get();
        sdk = (ZCoreSDK) game.sdk;
        // The domain list fills in later; an empty list means Init has not settled it yet.
        Games.waitFor(() -> !sdk.getAPIUrls().isEmpty());
    }

    private static int count(String name) {
        int n = 0;
        // Counts every recorded call of that name, not only the latest one.
        for (EngineGlue.Call c : EngineGlue.calls()) if (c.name.equals(name)) n++;
        return n;
    }

    /** Runs the action and waits for one more engine callback of that name. */
    private static EngineGlue.Call next(String name, Runnable action) {
        // The count is taken before the action so a callback arriving during run still raises it;
        // counting afterwards could miss it and wait forever.
        int before = count(name);
        action.run();
        Games.waitFor(() -> count(name) > before);
        // Returns the latest call of that name, which is the new one unless another arrived
        // meanwhile.
        return EngineGlue.last(name);
    }

    /** Whether the event log holds that event for that game account. */
    private static boolean logged(String event, String aid) {
        for (JSONObject e : LogRoutes.events()) {
            // Both fields must match; optString gives an empty string for a missing field, so such
            // events never match.
            if (event.equals(e.optString("event")) && aid.equals(e.optString("userid"))) return true;
        }
        return false;
    }

    private static boolean crashData(String entry) {
        // The whole message must equal "userData " plus the entry, not merely contain it.
        return ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(i -> i.msg.equals("userData " + entry));
    }

    private static boolean zcoreLog(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZCoreSDK")) if (item.msg.equals(msg)) return true;
        return false;
    }

    /** Whether any log line holds that text. */
    private static boolean logHolds(String text) {
        // Searches every tag, so a passing check shows the text was logged nowhere.
        return ShadowLog.getLogs().stream().anyMatch(i -> i.msg.contains(text));
    }

    private static AlertDialog dialog(String text) {
        // Waits until the latest dialog's message holds the text; a dialog with other text keeps
        // it waiting.
        Games.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String login() {
        return (String) next("OnLoginCB", sdk::OnLogin).args[0];
    }

    @Test
    public void initFindsTheLoginDomainThroughTheStoredConfig() {
        start();
        assertEquals(Collections.singletonList(PORTAL), sdk.getAPIUrls());
    }

    @Test
    public void configChainSkipsParseErrorsAndFirstAnsweringDomainWins() {
        start();
        // CONFIGS are tried in order: the broken one fails to parse and is skipped, so the next
        // config is used.
        XlUtil.saveListPrefs(game, "ZCoreSDK_Prefs", "CONFIGS",
                Arrays.asList(StandInServer.BASE + "/conf/broken", StandInServer.BASE + "/conf/config"));
        // Of these candidates, port 1 and the missing path do not answer, so only PORTAL is kept.
        List<String> domains = Arrays.asList("http://127.0.0.1:1", StandInServer.BASE + "/nowhere", PORTAL);
        XlUtil.saveListPrefs(game, "ZCoreSDK_Prefs", "API_URLS", domains);
        // Init on the same activity yields a fresh bridge that reads the rewritten prefs.
        ZCoreSDK again = (ZCoreSDK) JXLSDKMgr.Init(game, game.layout, "ZCoreSDK");
        Games.waitFor(() -> again.getAPIUrls().size() == 1);
        assertEquals(Collections.singletonList(PORTAL), again.getAPIUrls());
    }

    @Test
    public void emptyConfigAnswerStopsTheChain() {
        start();
        XlUtil.saveListPrefs(game, "ZCoreSDK_Prefs", "CONFIGS",
                Arrays.asList(StandInServer.BASE + "/conf/empty", StandInServer.BASE + "/conf/config"));
        // With the stored domains cleared, an empty answer from the first config must end the
        // chain before the second is tried.
        XlUtil.clearPrefs(game, "ZCoreSDK_Prefs", "API_URLS");
        ZCoreSDK again = (ZCoreSDK) JXLSDKMgr.Init(game, game.layout, "ZCoreSDK");
        Games.waitFor(() -> zcoreLog("CoDownloadConfigSequential onCompleted: "));
        // Waits one more second so any late domain lookup would show before the list is checked
        // for emptiness.
        long end = System.currentTimeMillis() + 1000;
        Games.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(again.getAPIUrls().isEmpty());
    }

    @Test
    public void loginThroughTheBrowserThenWithTheSavedToken() throws Exception {
        start();
        // Status 0 means not logged in; a browser login gives 2 and a guest login gives 1.
        assertEquals(0, sdk.GetLoginStatus());
        EngineGlue.Call cb = next("OnLoginCB", sdk::OnLogin);
        String aid = (String) cb.args[0];
        assertEquals(aid, new JSONObject((String) cb.args[1]).getString("aid"));
        assertEquals(aid, sdk.GetUserID());
        assertEquals(2, sdk.GetLoginStatus());
        // The server must record both login events for the new account id.
        Games.waitFor(() -> logged("login_success_to_game", aid) && logged("zcore_login", aid));

        // A second login reuses the saved token: same account id and an unchanged token.
        String token = ZCoreSDK.getToken();
        assertEquals(aid, login());
        assertEquals(token, ZCoreSDK.getToken());

        WebAPIHandler.getInstance().setBaseUrls(Collections.singletonList("http://127.0.0.1:1")); // the portal is unreachable
        sdk.OnLogin();
        // A portal that cannot be reached shows error code -1; the dialog is then cleared so the
        // next wait sees only the new one.
        dialog("(-1) Could not reach the server");
        ShadowAlertDialog.reset();
        WebAPIHandler.getInstance().setBaseUrls(sdk.getAPIUrls());
        GameAccountAPI.getInstance().m_kAPIURL = "http://127.0.0.1:1"; // XL's server is unreachable
        sdk.OnLogin();
        // The same dialog appears when XL's server alone cannot be reached.
        dialog("(-1) Could not reach the server");
    }

    @Test
    public void guestLoginThenBind() throws Exception {
        start();
        // OnAutoLogin(1) is the guest login and OnAutoLogin(2) binds that guest to a member.
        String aid = (String) next("OnLoginCB", () -> sdk.OnAutoLogin(1)).args[0];
        assertEquals(1, sdk.GetLoginStatus());
        String guestId = ZCoreSDK.getUserID();
        String guestToken = ZCoreSDK.getToken();

        EngineGlue.Call bound = next("OnLoginCB", () -> sdk.OnAutoLogin(2));
        // Binding keeps the account id, reports status "1", switches to a new user id and raises
        // the status to 2.
        assertEquals(aid, bound.args[0]);
        assertEquals("1", new JSONObject((String) bound.args[1]).getString("status"));
        assertNotEquals(guestId, ZCoreSDK.getUserID());
        assertEquals(2, sdk.GetLoginStatus());
        assertTrue(!logHolds(ZCoreSDK.getToken()) && !logHolds(guestToken)); // neither session token is logged

        sdk.OnAutoLogin(2);
        // A second bind is refused and only logged.
        assertTrue(zcoreLog("OnAutoLogin already bind!"));

        // after a logout the login page signs in to the bound member by its name and password
        next("OtherEventsCB", () -> sdk.OnLogout(1));
        EngineGlue.Call again = next("OnLoginCB", sdk::OnLogin);
        assertEquals(aid, again.args[0]);
        // The bound member is an existing account, so is_new is 0.
        assertEquals(0, new JSONObject((String) again.args[1]).getInt("is_new"));
    }

    @Test
    public void failedBinds() {
        start();
        next("OnLoginCB", () -> sdk.OnAutoLogin(1));
        String token = ZCoreSDK.getToken();
        sdk.saveToken("expired");
        // With an expired token the bind fails without a callback, so the login count and status
        // stay as after the guest login.
        sdk.OnAutoLogin(2); // the portal refuses: only logged
        Games.waitFor(() -> zcoreLog("startAccountBindGameDeepLink fail!"));
        assertEquals(1, count("OnLoginCB"));
        assertEquals(1, sdk.GetLoginStatus());

        sdk.saveToken(token);
        GameAccountAPI.getInstance().m_kAPIURL = "http://127.0.0.1:1"; // XL's server is unreachable
        sdk.OnAutoLogin(2);
        // With the token restored, an unreachable XL server shows the -1 dialog instead.
        dialog("(-1) Could not reach the server");
    }

    @Test
    public void logoutModes() throws Exception {
        start();
        sdk.OnLogout(1);
        // Logging out before any login only writes a log line.
        assertTrue(zcoreLog("Call Logout, but NOT login yet."));

        login();
        next("OtherEventsCB", () -> sdk.OnLogout(0)); // bound: at once
        // The logout event is XLSDK_LOGOUT, after which the status is 0 and the user id is empty.
        assertEquals("XLSDK_LOGOUT", EngineGlue.last("OtherEventsCB").args[0]);
        assertEquals(0, sdk.GetLoginStatus());
        assertEquals("", sdk.GetUserID());

        next("OnLoginCB", () -> sdk.OnAutoLogin(1));
        sdk.OnLogout(0); // a guest is asked first
        // The guest's confirm dialog shows the x_logout_id_note string; its positive button
        // completes the logout.
        AlertDialog ask = dialog(game.getString(XlUtil.GetResourseIdByName(game, "string", "x_logout_id_note")));
        next("OtherEventsCB", () -> ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(0, sdk.GetLoginStatus());

        String aid = login();
        sdk.OnLogout(2); // the account-removal page removes the account and ends the session
        // The removal page opens through a mobile.redir URL whose target is req_removal.
        assertTrue(ShadowLog.getLogsForTag("XlWebViewFragment").stream().anyMatch(i -> i.msg.matches("show: http.*method=mobile.redir.*target=req_removal.*")));
        Games.waitFor(() -> !game.getFragmentManager().getFragments().isEmpty());
        WebView page = (WebView) game.getFragmentManager().getFragments().get(0).getView();
        // Submitting the page and following the URL it returns removes the account; the fragment
        // then closes and the next login gets a different account id.
        String removed = XlAccountLoginTest.submit(page);
        next("OtherEventsCB", () -> XlAccountLoginTest.follow(page, removed));
        assertEquals("XLSDK_LOGOUT", EngineGlue.last("OtherEventsCB").args[0]);
        assertEquals(0, sdk.GetLoginStatus());
        assertTrue(game.getFragmentManager().getFragments().isEmpty());
        assertNotEquals(aid, login());
    }

    @Test
    public void payCheckStatuses() throws Exception {
        start();
        sdk.IAP_OrderStart("gem", "no-login", 1);
        // An order before login is refused with error -11022.
        dialog("(-11022) The login token is not valid");

        String aid = login();
        sdk.OnCallGameStart(aid, "c7", "w3", "Hero");
        StandInServer.markPaid("order-paid");
        // A paid order delivers a receipt with the character and world ids from the game start,
        // and the server records events 902 and 904.
        EngineGlue.Call ok = next("onIAPPurchaseSuccess", () -> sdk.IAP_OrderStart("gem", "order-paid", 100));
        JSONObject receipt = new JSONObject((String) ok.args[0]);
        assertEquals("order-paid", ok.args[1]);
        assertEquals("c7", receipt.getString("cid"));
        assertEquals("w3", receipt.getString("sid"));
        Games.waitFor(() -> logged("902", aid) && logged("904", aid));
        sdk.IAP_OrderStart("gem", "order-paid", 100); // delivered once
        // Delivering the same order again is refused with -11034.
        dialog("(-11034)");

        sdk.IAP_OrderStart("gem", "order-unpaid", 100);
        // An unpaid order shows -10902 and records event 903; its positive button opens the
        // payment page.
        AlertDialog unpaid = dialog("(-10902) Payment not completed.");
        Games.waitFor(() -> logged("903", aid));
        unpaid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the click's started activity exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertTrue(open.getDataString().startsWith(StandInServer.BASE + "/pay/payment?jwt="));
        // The callback parameter routes the browser back to this package through the coresdk
        // scheme.
        assertEquals("coresdk://coresdk.games/" + game.getPackageName(), open.getData().getQueryParameter("callback"));

        GameAccountAPI.getInstance().m_kAPIURL = "http://127.0.0.1:1";
        // With XL's server unreachable, the order ends in onIAPPurchaseFail.
        next("onIAPPurchaseFail", () -> sdk.IAP_OrderStart("gem", "order-offline", 100));
    }

    @Test
    public void browserOpensThePaymentPageInACustomTab() {
        start();
        login();
        // The ero_pay keyword opens the payment page in a custom tab, with the token in the jwt
        // parameter, never in a log.
        sdk.OpenBrowserView("ero_pay");
        assertTrue(!logHolds(ZCoreSDK.getToken()));
        Intent tab = shadowOf(game).getNextStartedActivityForResult().intent;
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        Uri page = tab.getData();
        assertEquals(StandInServer.BASE + "/pay/payment", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        assertEquals(ZCoreSDK.getToken(), page.getQueryParameter("jwt"));
        assertEquals("coresdk://coresdk.games/" + game.getPackageName(), page.getQueryParameter("callback"));

        // A full URL is opened as given.
        sdk.OpenBrowserView("https://example.org/news");
        assertEquals("https://example.org/news", shadowOf(game).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void coinsAreReadWithTheBearerToken() {
        start();
        login();
        String token = ZCoreSDK.getToken();
        PortalRoutes.setCoins(ZCoreSDK.getUserID(), 250);
        assertEquals("250", next("OtherEventsCB", () -> sdk.GetQueryData(5, "")).args[1]);
        // A token saved with a "Bearer " prefix must still read the same coins.
        sdk.saveToken("Bearer " + token);
        assertEquals("250", next("OtherEventsCB", () -> sdk.GetQueryData(5, "")).args[1]);
        // A coin value that is not a number is reported as "0".
        PortalRoutes.setCoins(ZCoreSDK.getUserID(), "lots");
        assertEquals("0", next("OtherEventsCB", () -> sdk.GetQueryData(5, "")).args[1]);
        assertEquals("XLSDK_GET_COIN", EngineGlue.last("OtherEventsCB").args[0]);
    }

    @Test
    public void gameStartKeepsCharacterWorldAndExtra() {
        start();
        // A JSON fifth argument is kept as the game start JSON, while "35" below becomes the
        // character level.
        sdk.OnCallGameStart("1", "c7", "w3", "Hero", "{\"vip\":2}");
        assertEquals("c7", sdk.GetCharid());
        assertEquals("w3", sdk.GetWorldid());
        String redir = sdk.getMobileRedirUrl("payrule");
        // Later redirect URLs carry the character, world and name from the game start.
        assertTrue(redir.contains("cid=c7") && redir.contains("sid=w3") && redir.contains("char_name=Hero"));
        assertTrue(crashData("sid=w3"));
        assertEquals("{\"vip\":2}", GameAccountAPI.getInstance().m_kGameStartJson);
        sdk.OnCallGameStart("1", "c7", "w3", "Hero", "35");
        assertEquals("35", GameAccountAPI.getInstance().getCharLevel());
    }

    @Test
    public void translatePushTokenAdvertisingIdAndCrashLog() {
        start();
        // The translation arrives as the second argument of OtherEventsCB.
        assertEquals("[ja] hello", next("OtherEventsCB", () -> sdk.LanguageTranslate("hello", "ja")).args[1]);
        String aid = login();
        sdk.sendPushTokenToXLSDKUrl("push-1");
        Games.waitFor(() -> "push-1".equals(PortalRoutes.pushToken(aid)));
        // The advertising id arrives later and must have the 36-character hex-and-hyphen form.
        Games.waitFor(() -> sdk.GetADID().matches("[0-9a-f-]{36}"));
        sdk.SetCrashCustomLog("stage", "boss");
        // The custom crash key reaches the crash report's user data.
        assertTrue(crashData("stage=boss"));
        assertThrows(RuntimeException.class, () -> sdk.NativeCrash("1"));
    }
}
