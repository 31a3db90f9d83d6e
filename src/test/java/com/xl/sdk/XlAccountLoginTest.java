/*
 * Tests account login, binding, logout and stored settings through the account web pages. page
 * polls the XlFloatWebViewFragment instance for a WebView that shows a target. submit fetches that
 * page's HTML over HTTP, copies its hidden inputs and the given fields into a request to
 * StandInServer's /xl address, and returns the redirect Location. follow hands that address to the
 * WebViewClient, and the result reaches the test as an OnLoginCB call whose second argument is the
 * JSON login data. XlAccountPayTest and XlAccountViewsTest import these helpers.
 */
package com.xl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import engine.EngineGlue;
import standin.LogRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XlAccountLoginTest {

    /** Waits for the account web view of this game to load the page of that target. */
    static WebView page(ExampleGame game, String target) {
        // Checking the fragment's activity keeps a fragment held by some other activity from
        // matching.
        Games.waitFor(() -> {
            XlFloatWebViewFragment f = XlFloatWebViewFragment.getInstance();
            return f != null && f.getActivity() == game && f.m_kWebView != null
                    && shadowOf(f.m_kWebView).getLastLoadedUrl().contains("target=" + target);
        });
        return XlFloatWebViewFragment.getInstance().m_kWebView;
    }

    /** The player submits the page's form with these fields; returns where the server sends the page. */
    public static String submit(WebView view, String... fields) throws Exception {
        // Fetches the page the web view last loaded directly over HTTP, because the shadow web
        // view does not render HTML.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StringBuilder url = new StringBuilder(StandInServer.BASE + "/xl?");
        // Only inputs written exactly as name="word" value="..." are picked up; any other
        // attribute order or quoting is not matched.
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) url.append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8")).append('&');
        // Fields come in name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < fields.length; i += 2) url.append(fields[i]).append('=').append(fields[i + 1]).append('&');
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        // Redirects are not followed, so the Location header, the address the server sends the
        // page to, can be handed to follow; without one the result is null.
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    /** The page navigates to that address inside the web view. */
    public static void follow(WebView view, String address) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, address);
    }

    static JSONObject loginData(EngineGlue.Call login) throws Exception {
        // args[1] holds the login data as a JSON string, and args[0] is the user id.
        return new JSONObject((String) login.args[1]);
    }

    static EngineGlue.Call quickLogin(ExampleGame game) {
        game.sdk.OnAutoLogin(1);
        return Games.callback("OnLoginCB");
    }

    @Test
    public void loginPageResultLogsInThroughTheWebView() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.OnLogin();
        WebView view = page(game, "login");
        // Appending System.nanoTime() gives every run a new account name, so the server registers
        // it fresh, which the first-registration check below depends on.
        follow(view, submit(view, "account", "amy" + System.nanoTime(), "password", "pw"));
        EngineGlue.Call login = Games.callback("OnLoginCB");
        String uid = (String) login.args[0];
        // Query 1000 must return the same user id the callback carried.
        assertEquals(uid, game.sdk.GetQueryData(1000, ""));
        JSONObject data = loginData(login);
        assertEquals(uid, data.getString("aid"));
        assertTrue(data.has("fcm_token") && data.has("wemix_clientid"));
        // the login page (m_quickly 0): the game's xlhide_fast_login = 1 hides fast login
        assertEquals("1", data.getString("ishidefastlogin"));
        // A page login gives status 2, quick login gives 1, and logout gives 0, as the other tests
        // check.
        assertEquals(2, game.sdk.GetLoginStatus());
        // a first registration is logged
        Games.waitFor(() -> LogRoutes.events().stream().anyMatch(e -> e.optString("event").equals("account_first_make")
                && e.optJSONObject("data").optString("uid").equals(uid)));
    }

    @Test
    public void loginResultThroughNewIntentSwallowsOnePause() throws Exception {
        ActivityController<ExampleGame> c = Games.start("XLSDK");
        c.get().sdk.OnLogin();
        String link = submit(page(c.get(), "login"), "account", "ben" + System.nanoTime(), "password", "pw");
        // Here the login result link arrives as a new intent, not through the web view.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Games.callback("OnLoginCB");
        c.pause();
        // The first pause after the login intent must not reach the engine, while the pause after
        // the next resume must.
        assertNull(EngineGlue.last("onNotifyPause"));
        c.resume();
        c.pause();
        Games.callback("onNotifyPause");
    }

    @Test
    public void cancelledPageGivesLoginCancelAndAllowsANewLogin() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.OnLogin();
        // A second OnLogin while the page is opening must still leave a single fragment.
        game.sdk.OnLogin();
        WebView view = page(game, "login");
        assertEquals(1, game.getFragmentManager().getFragments().size());
        // The cancel link ends the login with XLSDK_LOGIN_CANCEL, and the next OnLogin must open a
        // new page, not reuse this view.
        follow(view, "xlsdk://event/login_cancel?close=1");
        Games.event("XLSDK_LOGIN_CANCEL");
        game.sdk.OnLogin();
        assertTrue(page(game, "login") != view);
    }

    @Test
    public void refusedLoginShowsTheErrorAndAllowsANewLogin() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.OnLogin();
        WebView view = page(game, "login");
        // When the server refuses the token, an alert appears whose message starts with the
        // bracketed code, and no OnLoginCB is sent.
        follow(view, game.getPackageName() + "://login?aid=1&token=stale");
        Games.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("(-11022)"));
        assertNull(EngineGlue.last("OnLoginCB"));
        game.sdk.OnLogin();
        assertTrue(page(game, "login") != view);
    }

    @Test
    public void quickLoginThenSavedSessionLogsInWithoutThePage() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        EngineGlue.Call first = quickLogin(game);
        // quick login (m_quickly 1) keeps fast login shown
        assertEquals("0", loginData(first).getString("ishidefastlogin"));
        assertEquals(1, game.sdk.GetLoginStatus());
        EngineGlue.clear();
        // Mode 0 reuses the saved session: the same user id comes back, and no fragment is added,
        // so no page was shown.
        game.sdk.OnAutoLogin(0);
        assertEquals(first.args[0], Games.callback("OnLoginCB").args[0]);
        assertEquals(0, game.getFragmentManager().getFragments().size());
    }

    @Test
    public void bindPageBindsTheGuest() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        String uid = (String) quickLogin(game).args[0];
        EngineGlue.clear();
        // Mode 2 on a guest opens the bind page, and binding keeps the guest's user id.
        game.sdk.OnAutoLogin(2);
        WebView view = page(game, "bind");
        follow(view, submit(view, "account", "cat" + System.nanoTime(), "password", "pw"));
        EngineGlue.Call bound = Games.callback("OnLoginCB");
        assertEquals(uid, bound.args[0]);
        assertEquals("1", loginData(bound).getString("ishidefastlogin"));
        assertEquals(2, game.sdk.GetLoginStatus());
    }

    @Test
    public void accountSettingsAreKeptThroughTheBridge() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.SaveEUConsentMode("2");
        assertEquals("2", game.sdk.GetEUConsentMode());
        game.sdk.SetRemotoConfigData(new JSONObject().put("k", "v"));
        // Query 1 returns the remote config as compact JSON text.
        assertEquals("{\"k\":\"v\"}", game.sdk.GetQueryData(1, ""));
        assertEquals(0, game.sdk.getUserOpenAppStatus());
        game.sdk.saveUserOpenAppStatus();
        assertEquals(1, game.sdk.getUserOpenAppStatus());
        // GetADID may still report "0" right after start, so the test waits for another value.
        Games.waitFor(() -> !game.sdk.GetADID().equals("0"));
    }

    @Test
    public void logoutEndsTheSession() {
        ExampleGame game = Games.start("XLSDK").get();
        quickLogin(game);
        game.sdk.OnLogout(0);
        Games.event("XLSDK_LOGOUT");
        // After logout, query 1000 returns an empty id.
        assertEquals("", game.sdk.GetQueryData(1000, ""));
        assertEquals(0, game.sdk.GetLoginStatus());
        // With no saved session, mode 0 falls back to the login page.
        game.sdk.OnAutoLogin(0);
        page(game, "login");
    }

    @Test
    public void logoutModeTwoRemovesTheAccountThroughItsPage() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        quickLogin(game);
        game.sdk.OnLogout(2);
        WebView view = page(game, "req_removal");
        // Submitting with no extra fields sends only the page's hidden inputs.
        follow(view, submit(view));
        Games.event("XLSDK_LOGOUT");
        assertEquals(0, game.sdk.GetLoginStatus());
    }
}
