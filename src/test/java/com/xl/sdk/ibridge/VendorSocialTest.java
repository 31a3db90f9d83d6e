package com.xl.sdk.ibridge;

import static com.xl.sdk.ibridge.VendorAnalyticsTest.assertLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xl.example.ExampleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

/** Facebook, shares, the review flow, Play Games, reCAPTCHA and AIHelp. */
@RunWith(RobolectricTestRunner.class)
public class VendorSocialTest {

    @Test
    public void facebookLoginInviteShareLogout() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.FBLogin();
        Games.callback("onGetFBLogined");
        assertTrue(sdk.IsFBLogined());
        sdk.SendFBInvite("Join", "Play with me");
        assertFalse(((String) Games.callback("onGetFBInviteData").args[0]).isEmpty());
        sdk.FBShare(0, "title", "great game", "https://example.org/game", "");
        Games.event("XLSDK_FB_SHARE_SUCC");
        assertLogged("ShareDialog", "share https://example.org/game quote=great game");
        sdk.FBLogout();
        Games.callback("onGetFBLogout");
        assertFalse(sdk.IsFBLogined());
    }

    @Test
    public void twitterLineAndSocialShares() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        ShadowActivity activity = shadowOf(game);
        game.sdk.TwitterShare(1, "hi all", "https://example.org", "");
        Intent tweet = activity.getNextStartedActivityForResult().intent;
        assertEquals("https://twitter.com/intent/tweet?text=hi%20all&url=https%3A%2F%2Fexample.org", tweet.getDataString());
        activity.receiveResult(tweet, 0, null);
        assertEquals("1", Games.event("XLSDK_TWITTER_SHARE_SUCC"));
        game.sdk.LineShare(0, "hello", "");
        assertEquals("https://line.me/R/share?text=hello", activity.getNextStartedActivity().getDataString());

        File shot = new File(game.getFilesDir(), "shots/shot 1.png");
        shot.getParentFile().mkdirs();
        shot.createNewFile();
        game.sdk.SocialShare("Title", "text", shot.getPath());
        Intent share = activity.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.xl.sdk.xlprovider/files/shots/shot%201.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // outside the provider's folders: text only
        game.sdk.SocialShare("Title", "text", "/tmp/elsewhere.png");
        share = activity.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void reviewFlowAndPlayGames() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.openStoreComment(true);
        Games.waitFor(() -> VendorAnalyticsTest.logged("XLSDK", "openStoreComment onComplete") > 0);
        assertLogged("ReviewManager", "launchReviewFlow");
        sdk.PlayGamesLogin();
        Games.waitFor(sdk::IsPlayGamesLogined);
    }

    @Test
    public void recaptchaTokenOrFailureReachesTheGame() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        ViewGroup content = game.findViewById(android.R.id.content);
        game.sdk.Recaptcha(2);
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(StandInServer.BASE + "/recaptcha?mode=2", shadowOf(page).getLastLoadedUrl());
        // the player passes the challenge: the page goes on to its result address
        HttpURLConnection verify = (HttpURLConnection) new URL(StandInServer.BASE + "/recaptcha/verify").openConnection();
        verify.setInstanceFollowRedirects(false);
        String result = verify.getHeaderField("Location");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, result));
        assertEquals(Uri.parse(result).getQueryParameter("token"), Games.event("XLSDK_RECAPTCHA_SUCC"));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof WebView);

        game.sdk.Recaptcha(1);
        page = (WebView) content.getChildAt(content.getChildCount() - 1);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onReceivedError(page, -6, "net::ERR_CONNECTION_REFUSED", "");
        assertEquals("net::ERR_CONNECTION_REFUSED", Games.event("XLSDK_RECAPTCHA_FAIL"));
    }

    @Test
    public void aiHelpOpensWithThePlayersIds() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.OnCallGameStart("a7", "c7", "s7", "Hero");
        sdk.ShowAIHelp();
        assertLogged("AIHelpSupport", "show entrance=", "userId=a7 userName=Hero serverId=s7", "\"cid\":\"c7\"");
        sdk.SetNetworkCheckHostAddress("help.example.org");
        sdk.SetUploadLogPath("/data/logs");
        assertLogged("AIHelpSupport", "setNetworkCheckHostAddress help.example.org");
        assertLogged("AIHelpSupport", "setUploadLogPath /data/logs");
    }
}
