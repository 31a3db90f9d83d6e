/*
 * Tests the XLSDK bridge's other vendors: Facebook login and share, web and system shares, Play
 * Games, a reCAPTCHA WebView, AIHelp, wallets and payments, and ads. Most tests call the bridge,
 * then play the user's part through Robolectric, feeding activity results back with receiveResult
 * or calling the WebViewClient by hand. Results are read as engine callbacks and events through
 * Games and as vendor log lines through the helpers imported from VendorAnalyticsTest. The
 * resource qualifiers on the last two tests switch the ad settings.
 */
package com.xl.sdk.ibridge;

import static com.xl.sdk.ibridge.VendorAnalyticsTest.assertLogged;
import static com.xl.sdk.ibridge.VendorAnalyticsTest.xlsdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xl.example.ExampleGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** The other vendors; for ads google_ads_native is 1 (0 under mcc901), and mcc902 turns ads off. */
@RunWith(RobolectricTestRunner.class)
public class VendorServicesTest {

	@Test
	public void facebookLoginInviteShareLogout() {
		ExampleGame game = Games.start("XLSDK").get();
		game.sdk.FBLogin();
		Games.callback("onGetFBLogined");
		assertTrue(game.sdk.IsFBLogined());
		game.sdk.SendFBInvite("Join", "Play with me");
		Games.callback("onGetFBInviteData");
		// Share type 0 opens a web share page for a result, with the link in the u query
		// parameter.
		game.sdk.FBShare(0, "title", "great game", "https://example.org/game", "");
		Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals("https://example.org/game", page.getData().getQueryParameter("u"));
		// Feeding back result code 0 still has to raise the share success event.
		shadowOf(game).receiveResult(page, 0, null);
		Games.event("XLSDK_FB_SHARE_SUCC");
		game.sdk.FBLogout();
		Games.callback("onGetFBLogout");
		assertFalse(game.sdk.IsFBLogined());
	}

	@Test
	public void sharesAndTheReviewFlow() {
		ExampleGame game = Games.start("XLSDK").get();
		ShadowActivity activity = shadowOf(game);
		game.sdk.TwitterShare(1, "hi all", "https://example.org", "");
		Intent tweet = activity.getNextStartedActivityForResult().intent;
		// Text and link are percent-encoded: the space becomes %20, and ':' and '/' in the link
		// become %3A and %2F.
		assertEquals("https://twitter.com/intent/tweet?text=hi%20all&url=https%3A%2F%2Fexample.org", tweet.getDataString());
		activity.receiveResult(tweet, 0, null);
		assertEquals("1", Games.event("XLSDK_TWITTER_SHARE_SUCC"));
		game.sdk.LineShare(0, "hello", "");
		// The Line share starts a plain activity, not one for a result, and carries only the text.
		assertEquals("https://line.me/R/share?text=hello", activity.getNextStartedActivity().getDataString());
		game.sdk.SocialShare("Title", "text", new File(game.getFilesDir(), "shots/shot 1.png").getPath());
		Intent chooser = activity.getNextStartedActivityForResult().intent;
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// A file under the app's files directory is shared as a content URI of the
		// com.xl.sdk.xlprovider authority, with the space in the name encoded as %20.
		assertEquals("content://com.xl.sdk.xlprovider/files/shots/shot%201.png", "" + share.getParcelableExtra(Intent.EXTRA_STREAM));
		activity.receiveResult(chooser, android.app.Activity.RESULT_OK, null);
		Games.event("XLSDK_SOCIAL_SHARE_SUCC");
		// outside the shared folder: text only
		game.sdk.SocialShare("Title", "text", "/tmp/elsewhere.png");
		// The chooser wraps the share intent, and for a path outside the shared folder that inner
		// intent has no stream extra.
		assertNull(activity.getNextStartedActivityForResult().intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
		game.sdk.openStoreComment(true);
		assertLogged("XLSDK", "openStoreComment onComplete");
	}

	@Test
	public void playGamesSignIn() {
		JXLSDKInterface sdk = xlsdk();
		sdk.PlayGamesLogin();
		assertTrue(sdk.IsPlayGamesLogined());
	}

	@Test
	public void recaptchaTokenOrFailureReachesTheGame() {
		ExampleGame game = Games.start("XLSDK").get();
		ViewGroup content = game.findViewById(android.R.id.content);
		game.sdk.Recaptcha(2);
		// The reCAPTCHA page is added as the last child of the content view, so that child is
		// taken as the newest WebView.
		WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(StandInServer.BASE + "/recaptcha?mode=2", shadowOf(page).getLastLoadedUrl());
		// The client must take over the xlrecaptcha result URL, returning true, and pass its token
		// parameter on as the success event.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xlrecaptcha://result?token=t1"));
		assertEquals("t1", Games.event("XLSDK_RECAPTCHA_SUCC"));
		game.sdk.Recaptcha(1);
		page = (WebView) content.getChildAt(content.getChildCount() - 1);
		// A load error's description becomes the failure event, word for word.
		shadowOf(page).getWebViewClient().onReceivedError(page, -6, "net::ERR_CONNECTION_REFUSED", "");
		assertEquals("net::ERR_CONNECTION_REFUSED", Games.event("XLSDK_RECAPTCHA_FAIL"));
	}

	@Test
	public void aiHelpOpensWithThePlayersIds() {
		JXLSDKInterface sdk = xlsdk();
		sdk.OnCallGameStart("a7", "c7", "s7", "Hero");
		sdk.ShowAIHelp();
		// The show line holds the account id, character name and server id from the game start,
		// plus JSON carrying the character id.
		assertLogged("AIHelpSupport", "show", "a7 Hero s7", "\"cid\":\"c7\"");
		sdk.OnAutoLogin(1); // another player: the account's id, none of the last game start's
		String aid = (String) Games.callback("OnLoginCB").args[0];
		sdk.ShowAIHelp();
		// After the auto login the line holds E001 and the new account id, followed by empty
		// fields before the JSON.
		assertLogged("AIHelpSupport", "show E001 " + aid + "   {");
		sdk.SetNetworkCheckHostAddress("help.example.org");
		sdk.SetUploadLogPath("/data/logs");
		// Both settings calls are passed on and logged with their values.
		assertLogged("AIHelpSupport", "host help.example.org");
		assertLogged("AIHelpSupport", "logPath /data/logs");
	}

	@Test
	public void walletsCarryThePlayersIdsAndStayUnpaid() throws Exception {
		ExampleGame game = Games.start("XLSDK").get();
		JXLSDKInterface sdk = game.sdk;
		ShadowActivity activity = shadowOf(game);
		sdk.OnCallGameStart("a3", "c3", "s3", "Hero");
		sdk.WalletConnect("wemix", "mainnet");
		JSONObject info = new JSONObject(Games.event("XLSDK_WALLET_CONNECT"));
		// The connect event pairs the wallet name with the character id of the last game start.
		assertEquals("wemix c3", info.getString("wallet") + " " + info.getString("cid"));
		sdk.WalletTransfer("0xa", "0xb", "5", "WEMIX", "21000", "1", "wemix");
		assertEquals("0", new JSONObject(Games.event("XLSDK_WALLET_TRANSFER")).getString("status"));
		sdk.Wemix_Init("client1");
		sdk.Wemix_Login();
		Games.event("XLSDK_WEMIX_LOGIN");
		Map<String, String> answers = new HashMap<>();
		// The two-argument Wemix_Init takes a callback, so the balance, NFT and signing answers
		// land in the map under their event names, and the test waits until all three have
		// arrived.
		sdk.Wemix_Init("client2", answers::put);
		sdk.Wemix_Balance("0xa", "0xc", "wemix");
		sdk.Wemix_QueryNFTs("0xa", "wemix", "721");
		sdk.Wemix_SignTx("0xa", "0xb", "1", "0x01", "1111", StandInServer.BASE + "/wemix/sign");
		Games.waitFor(() -> answers.size() == 3);
		// The balance answer echoes the contract address, and the signing answer has status "0".
		assertEquals("0xc 0", new JSONObject(answers.get("XLSDK_WEMIX_BALANCE")).getString("contract") + " "
				+ new JSONObject(answers.get("XLSDK_WEMIX_SIGNTX")).getString("status"));
		sdk.XSolla_Init(1, "m1", "p1");
		sdk.XSolla_Payment(false, "tok-unpaid");
		// Even with result code -1, an unmarked token makes the payment report CANCELLED.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, -1, null);
		assertEquals("CANCELLED", Games.event("XLSDK_XSOLLA_PAYMENT"));
		sdk.XSolla_Init(1, "m1", "p1", answers::put);
		// Once StandInServer marks the token paid, the store payment reports COMPLETED through the
		// callback given to the four-argument XSolla_Init.
		StandInServer.markPaid("tok-paid");
		sdk.XSolla_StorePayment(false, "tok-paid", "android");
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, -1, null);
		assertEquals("COMPLETED", answers.get("XLSDK_XSOLLA_STORE_PAYMENT"));
	}

	@Test
	public void eachAdReportsItsEvents() {
		// The controller, not just the activity, is kept so the test can pause and resume it at
		// the end.
		var game = Games.start("XLSDK");
		JXLSDKInterface sdk = game.get().sdk;
		sdk.ShowBannerAd("b1");
		assertEquals("b1", Games.event("XLSDK_ADMOB_BANNER_LOADED"));
		sdk.ShowInterstitialAd("i1");
		assertEquals("i1", Games.event("XLSDK_ADMOB_INTERSTITIAL_LOADED"));
		sdk.ShowNativeAd("n1");
		// Native and reward ads both raise the native loaded event with an "Ad " prefix under the
		// default resources.
		assertEquals("Ad n1", Games.event("XLSDK_ADMOB_NATIVE_LOADED"));
		sdk.ShowRewardAd("r1");
		assertEquals("Ad r1", Games.event("XLSDK_ADMOB_NATIVE_LOADED"));
		sdk.ShowFBBannerAd("fb1");
		assertEquals("fb1", Games.event("XLSDK_FBAD_BANNER_LOADED"));
		sdk.ShowFBInterstitialAd("fb2");
		assertEquals("fb2", Games.event("XLSDK_FBAD_INTERSTITIAL_LOADED"));
		sdk.ShowFBRewardAd("fb3");
		assertEquals("fb3", Games.event("XLSDK_FBAD_REWARD_EARNED"));
		// Pausing and resuming the activity must pause and resume the shown banner b1.
		game.pause().resume();
		assertLogged("AdView", "pause b1");
		assertLogged("AdView", "resume b1");
	}

	@Test
	@Config(qualifiers = "mcc901")
	public void rewardAdIsRewardedUnlessTheGameAsksForNative() {
		// Under mcc901 the reward ad runs as a rewarded ad: the earned event carries "1" and the
		// loaded event the ad id.
		xlsdk().ShowRewardAd("r2");
		assertEquals("1", Games.event("XLSDK_ADMOB_REWARD_EARNED"));
		assertEquals("r2", Games.event("XLSDK_ADMOB_REWARD_LOADED"));
	}

	@Test
	@Config(qualifiers = "mcc902")
	public void disabledAdsStartNeitherNetwork() {
		Games.start("XLSDK");
		// With ads off, both ad networks log that they are disabled at start.
		assertLogged("XLSDK", "google admob disable");
		assertLogged("XLSDK", "AudienceNetwork(facebook.ads) disable");
	}
}
