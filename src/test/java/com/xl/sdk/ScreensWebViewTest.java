/*
 * Tests web pages opened through the SDK: plain pages on both bridges, and the consent page in a
 * fragment, in the game's own layout and in a separate transparent activity. The static helpers
 * are shared with ScreensViewsTest. find walks the window's view tree, and page polls until a
 * WebView's last loaded URL starts with a prefix. navigate hands a link to the page's
 * WebViewClient as if the page had followed it, then lets the main looper run.
 */
package com.xl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensWebViewTest {
    /**
     * Each consent container below is expected to load this packaged asset.
     */
    static final String CONSENT = "file:///android_asset/consent_dialog.html";
    ActivityController<ExampleGame> game;

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    /** The views of that type under the activity's window, in drawing order. */
    static <T extends View> List<T> find(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Starting at the decor view covers views added straight to the window as well as those
        // inside the content layout.
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Depth-first, with each parent before its children, so the list follows drawing order; a
        // ViewGroup of the wanted type is added and is also searched.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Waits for a web view showing that address (a prefix of it) and returns it. */
    static WebView page(Activity activity, String url) {
        // The second lookup repeats the search once waitFor has seen a match, and it returns the
        // first matching view in drawing order.
        Games.waitFor(() -> pageOrNull(activity, url) != null);
        return pageOrNull(activity, url);
    }

    private static WebView pageOrNull(Activity activity, String url) {
        for (WebView v : find(activity, WebView.class)) {
            // The shadow records the last URL passed to loadUrl; a view that never loaded one
            // gives null and is skipped.
            String loaded = shadowOf(v).getLastLoadedUrl();
            if (loaded != null && loaded.startsWith(url)) return v;
        }
        return null;
    }

    /** The page navigates to that address. */
    static void navigate(WebView view, String url) {
        // Calls the client directly, so nothing is loaded; only the SDK's link handling runs.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // A condition that is already true makes waitFor idle the main looper once, which runs
        // whatever the link handler posted.
        Games.waitFor(() -> true);
    }

    @Test
    public void openWebViewOnXlsdkShowsThePageAndHandsItsDeepLinkToTheAccount() {
        game = Games.start("XLSDK");
        String url = StandInServer.BASE + "/page/firstview?idx=9";
        game.get().sdk.OpenWebView(url);
        WebView view = page(game.get(), url);
        // A link in the app's own scheme to logout must log the player out and remove the page.
        navigate(view, game.get().sdk.getUrlScheme() + "://logout");
        Games.event("XLSDK_LOGOUT");
        assertTrue(find(game.get(), WebView.class).isEmpty());
    }

    @Test
    public void openWebViewOnZCoreStaysOpenForAnEventAndClosesOnClose() {
        game = Games.start("ZCoreSDK");
        String url = StandInServer.BASE + "/page/firstview?idx=8";
        game.get().sdk.OpenWebView(url);
        WebView view = page(game.get(), url);
        navigate(view, "xlsdk://event/lang_translate?msg=hello%20there");
        // The message is URL-decoded before it reaches the game: hello%20there arrives as "hello
        // there".
        assertEquals("hello there", Games.event("XLSDK_LANG_TRANS"));
        // On this bridge an event link leaves the page open; only the close link removes it.
        assertEquals(1, find(game.get(), WebView.class).size());
        navigate(view, "xlsdk://close");
        assertTrue(find(game.get(), WebView.class).isEmpty());
    }

    @Test
    public void consentInAFragmentSavesTheChoiceAndCloses() {
        game = Games.start("ZCoreSDK");
        // The second argument picks the container, which is fragment, subview or activity across
        // these three tests.
        game.get().sdk.OpenWebView("eucmp", "fragment");
        navigate(page(game.get(), CONSENT), "xlsdk://consent?mode=1");
        assertEquals("1", game.get().sdk.GetEUConsentMode());
        assertTrue(find(game.get(), WebView.class).isEmpty());
    }

    @Test
    public void consentInTheGameLayoutSavesTheChoiceAndCloses() {
        game = Games.start("XLSDK");
        game.get().sdk.OpenWebView("eucmp", "subview");
        WebView view = page(game.get(), CONSENT);
        // In subview mode the WebView is added straight to the game's own layout.
        assertTrue(view.getParent() == game.get().layout);
        navigate(view, "xlsdk://consent?mode=0");
        assertEquals("0", game.get().sdk.GetEUConsentMode());
        assertTrue(find(game.get(), WebView.class).isEmpty());
    }

    @Test
    public void consentInATransparentActivityForResult6008SavesTheChoiceAndFinishes() {
        game = Games.start("XLSDK");
        game.get().sdk.OpenWebView("eucmp", "activity");
        ShadowActivity.IntentForResult forResult = shadowOf(game.get()).getNextStartedActivityForResult();
        // The request code must be 6008, and the intent must ask for a transparent window.
        assertEquals(6008, forResult.requestCode);
        Intent started = forResult.intent;
        assertTrue(started.getBooleanExtra("transparent", false));
        // Robolectric does not launch started activities, so the test builds XlWebViewActivity
        // from the captured intent itself.
        ActivityController<XlWebViewActivity> web = Robolectric.buildActivity(XlWebViewActivity.class, started).setup();
        navigate(page(web.get(), CONSENT), "xlsdk://consent?mode=1");
        assertEquals("1", game.get().sdk.GetEUConsentMode());
        // Besides storing the mode, the consent activity finishes with RESULT_OK.
        assertTrue(web.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web.get()).getResultCode());
    }
}
