/*
 * Drives the example game's native SDK screens under Robolectric: the age choice before a payment,
 * the terms view, the floating ball and video playback. Each test starts the game on a bridge
 * through Games.start and calls the sdk methods the engine would call. It then finds views by
 * walking the activity's window with the shared find helper, clicks them, and waits for the
 * callbacks and OtherEventsCB events the SDK sends back through EngineGlue. Every test sets the
 * game field, because tearDown pauses, stops and destroys that controller after each one.
 */
package com.xl.sdk;

import static com.xl.sdk.ScreensWebViewTest.find;
import static com.xl.sdk.ScreensWebViewTest.navigate;
import static com.xl.sdk.ScreensWebViewTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import engine.EngineGlue;

@RunWith(RobolectricTestRunner.class)
public class ScreensViewsTest {
    ActivityController<ExampleGame> game;

    @After
    public void tearDown() {
        // The steps run in lifecycle order so the activity shuts down as it would on a device; a
        // test that never set game would fail here with a NullPointerException.
        game.pause().stop().destroy();
    }

    /**
     * Returns the first button in window drawing order whose label equals word exactly, or null
     * when none does, so callers can poll it inside waitFor and can assert that a view has gone.
     */
    private Button button(String word) {
        for (Button b : find(game.get(), Button.class)) {
            if (b.getText().toString().equals(word)) return b;
        }
        return null;
    }

    /**
     * Matches on a substring, not on equality, so a prompt inside longer text still counts; false
     * once no TextView holds it, which is how the tests see that a view has closed.
     */
    private boolean shows(String text) {
        for (TextView t : find(game.get(), TextView.class)) {
            if (t.getText().toString().contains(text)) return true;
        }
        return false;
    }

    /** XLSDK with a guest logged in: the login answer gives the age list. */
    private void loggedIn() {
        game = Games.start("XLSDK");
        // Mode 1 is the quick guest login used throughout these tests; waiting for OnLoginCB holds
        // the test until the login reply has arrived.
        game.get().sdk.OnAutoLogin(1);
        Games.callback("OnLoginCB");
    }

    @Test
    public void ageChoiceStartsPayPrepareAndTheQuotaReachesTheGameWithTheViewHidden() {
        loggedIn();
        // The last argument is the character level, which the pay prepare request below must carry
        // as level=37.
        game.get().sdk.OnCallGameStart("a1", "c1", "s1", "Hero", "37");
        game.get().sdk.OnShowAgeView("gem_500", "order-9", "4.99", "USD", "How old are you?");
        // The age buttons are added after the main looper runs, so the test polls for the 16-19
        // choice instead of clicking at once.
        Games.waitFor(() -> button("16-19") != null);
        assertTrue(shows("How old are you?"));
        button("16-19").performClick();
        // Waiting for onAgeViewQuotaCB holds the test until the choice has been answered; args[1]
        // is checked next to be an order id starting with ORD.
        Object[] quota = Games.callback("onAgeViewQuotaCB").args;
        assertEquals("20000", quota[0]); // the monthly limit of the age picked
        assertTrue(((String) quota[1]).startsWith("ORD"));
        // With the quota reported, the age button is gone, so the view has closed.
        assertEquals(null, button("16-19"));
        // pay prepare was sent the payment, product, choice, character level and payload
        String sent = ShadowLog.getLogsForTag("GameAccountAPI").stream().map(i -> i.msg)
                .filter(m -> m.contains("method=mobile.pay_prepare")).findFirst().orElse("");
        // Each parameter must follow an ampersand, which keeps a match from landing inside another
        // name: "&level=37" cannot match inside "&charlevel=37".
        for (String param : new String[]{"payment=iab", "productId=gem_500", "ppv1=16-19", "level=37", "payload=order-9"}) {
            assertTrue(param, sent.contains("&" + param));
        }
        // logged out: no order
        game.get().sdk.OnLogout(1);
        // The logout event is awaited before EngineGlue is cleared, so the next quota check sees
        // only the callback sent after logout.
        Games.event("XLSDK_LOGOUT");
        EngineGlue.clear();
        game.get().sdk.OnShowAgeView("gem_500", "order-10", "4.99", "USD", "How old are you?");
        Games.waitFor(() -> button("20+") != null);
        button("20+").performClick();
        // With no session the quota arrives as two empty strings, for the limit and the order id
        // alike.
        assertArrayEquals(new Object[]{"", ""}, Games.callback("onAgeViewQuotaCB").args);
    }

    @Test
    public void agreeViewShowsTheTermsAndOkReachesTheGame() {
        game = Games.start("ZCoreSDK");
        game.get().sdk.OnShowAgreeView();
        // The terms view appears only after the looper runs, so the test waits for its text before
        // pressing OK.
        Games.waitFor(() -> shows("Terms of Service"));
        button("OK").performClick();
        Games.callback("onAgreeViewOKCB");
        assertFalse(shows("Terms of Service"));
    }

    @Test
    public void floatingBallShowsOpensTheAccountPageAndThePlayerHidesIt() {
        game = Games.start("XLSDK");
        // The pair (0, 1) makes IsFloatingBallShow turn true; the pairs (0, 0) and (1, 0) further
        // down must leave it false.
        game.get().sdk.ShowFloatingBall(0, 1);
        Games.waitFor(() -> game.get().sdk.IsFloatingBallShow());
        // The test takes the first ImageView under the window as the ball.
        ImageView ball = find(game.get(), ImageView.class).get(0);
        ball.performClick();
        // Any web view whose last URL starts with http matches, so the account page has to be the
        // only such page open here.
        android.webkit.WebView account = page(game.get(), "http");
        assertTrue(shadowOf(account).getLastLoadedUrl().contains("target=account"));
        // Closing the account page through the close link must leave the ball on screen.
        navigate(account, "xlsdk://close");
        assertTrue(game.get().sdk.IsFloatingBallShow());
        ball.performLongClick();
        Games.callback("onFloatBallHideCallBack");
        assertFalse(game.get().sdk.IsFloatingBallShow());
        // The ball is already hidden by the long click; these two calls must keep it hidden, not
        // bring it back.
        game.get().sdk.ShowFloatingBall(0, 0);
        game.get().sdk.ShowFloatingBall(1, 0);
        Games.waitFor(() -> !game.get().sdk.IsFloatingBallShow());
    }

    @Test
    public void fullScreenVideoStartsPausesWithTheGameShowsProgressAndFinishesAtItsEnd() {
        game = Games.start("XLSDK");
        // This overload takes no rectangle, and the test reads the URL back from the VideoView's
        // shadow to check what was handed to the player.
        game.get().sdk.PlayVideo("http://127.0.0.1:18780/intro.mp4", 0, true, "1", 0);
        Games.event("XLSDK_PLAYVIDEO_START");
        VideoView video = find(game.get(), VideoView.class).get(0);
        assertEquals("http://127.0.0.1:18780/intro.mp4", shadowOf(video).getVideoURIString());
        // The patch progress appears as a ProgressBar, and 40 must come through as its progress
        // value.
        game.get().sdk.SetPatchProgress(40);
        Games.waitFor(() -> !find(game.get(), ProgressBar.class).isEmpty());
        assertEquals(40, find(game.get(), ProgressBar.class).get(0).getProgress());
        // Pausing the activity must pause the video and resuming must restart it, so playback
        // follows the game's lifecycle.
        game.pause();
        assertFalse(video.isPlaying());
        game.resume();
        assertTrue(video.isPlaying());
        // Robolectric plays no media, so the test invokes the completion listener itself to end
        // the video.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Games.event("XLSDK_PLAYVIDEO_FINISH");
        assertTrue(find(game.get(), VideoView.class).isEmpty());
    }

    @Test
    public void videoInARectangleOffersSkipAfterItsDelayAndStopVideoEndsIt() {
        game = Games.start("XLSDK");
        // This overload adds width, height, left and top (320 by 180 at 10, 20), and the last
        // argument, 2, matches the two seconds the looper is advanced before Skip shows.
        game.get().sdk.PlayVideo("/sdcard/intro.mp4", 0, false, 320, 180, 10, 20, "1", 2);
        Games.event("XLSDK_PLAYVIDEO_START");
        VideoView video = find(game.get(), VideoView.class).get(0);
        FrameLayout.LayoutParams rect = (FrameLayout.LayoutParams) video.getLayoutParams();
        assertArrayEquals(new int[]{320, 180, 10, 20}, new int[]{rect.width, rect.height, rect.leftMargin, rect.topMargin});
        assertEquals("file:///sdcard/intro.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, button("Skip").getVisibility());
        // Advancing the main looper by two seconds runs the delayed step that makes Skip visible.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, button("Skip").getVisibility());
        button("Skip").performClick();
        Games.event("XLSDK_PLAYVIDEO_FINISH");
        EngineGlue.clear();
        // An all-zero rectangle and -1 as the last argument; Skip is not checked here, and
        // StopVideo ends this video instead.
        game.get().sdk.PlayVideo("/sdcard/intro.mp4", 1, false, 0, 0, 0, 0, "1", -1);
        Games.event("XLSDK_PLAYVIDEO_START");
        game.get().sdk.StopVideo();
        Games.event("XLSDK_PLAYVIDEO_FINISH");
        assertTrue(find(game.get(), VideoView.class).isEmpty());
    }
}
