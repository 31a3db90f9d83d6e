/*
 * Tests account features that open pages or call out of the game: the character record and
 * promotion page set at game start, language translation, the pay rule, notice and news pages, the
 * browser, and share events. Each test starts the game on the XLSDK bridge and finds pages with
 * XlAccountLoginTest's page helper by the target in their URL.
 */
package com.xl.sdk;

import static com.xl.sdk.XlAccountLoginTest.follow;
import static com.xl.sdk.XlAccountLoginTest.page;
import static com.xl.sdk.XlAccountLoginTest.quickLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XlAccountViewsTest {

    @Test
    public void gameStartKeepsTheCharacterAndOpensItsPromotion() {
        ExampleGame game = Games.start("XLSDK").get();
        String aid = (String) quickLogin(game).args[0];
        // A new character id on every run lets the promotion page be matched by it.
        String cid = "c" + System.nanoTime();
        // an extra that is not JSON is the character level
        game.sdk.OnCallGameStart(aid, cid, "w1", "Hero", "12");
        assertEquals(cid, game.sdk.GetCharid());
        assertEquals("w1", game.sdk.GetWorldid());
        String redir = game.sdk.getMobileRedirUrl("notice");
        assertTrue(redir.contains("charlevel=12") && redir.contains("char_name=Hero") && redir.contains("cid=" + cid));
        // Game start also opens the promotion page, loaded with the character id.
        assertTrue(shadowOf(page(game, "promotion")).getLastLoadedUrl().contains("cid=" + cid));
    }

    @Test
    public void languageTranslateUsesGoogleWhenTheKeyIsSet() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.LanguageTranslate("hello world", "fr");
        // The result arrives as an XLSDK_LANG_TRANS event, here the text with [fr] in front.
        assertEquals("[fr] hello world", Games.event("XLSDK_LANG_TRANS"));
    }

    @Test
    public void webViewsAndTheBrowserOpenTheirPages() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.OnShowPayRuleView();
        page(game, "payrule");
        // The second argument is appended to the page URL as given.
        game.sdk.OpenWebView("notice", "&id=7");
        assertTrue(shadowOf(page(game, "notice")).getLastLoadedUrl().endsWith("&id=7"));
        String news = standin.StandInServer.BASE + "/xl?method=mobile.redir&target=news";
        game.sdk.OpenWebView(news);
        // A full URL is loaded unchanged.
        assertEquals(news, shadowOf(page(game, "news")).getLastLoadedUrl());
        game.sdk.OpenBrowserView("https://example.com/help");
        // The browser view leaves the app through an ACTION_VIEW intent for the address instead of
        // opening a web view.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/help", browser.getDataString());
    }

    @Test
    public void pageEventsReachTheGame() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.OpenWebView("share", "");
        WebView view = page(game, "share");
        // The msg parameter is passed on as the event's data.
        follow(view, "xlsdk://event/twitter_share_succ?msg=tweet-1");
        assertEquals("tweet-1", Games.event("XLSDK_TWITTER_SHARE_SUCC"));
        // A social_share link with no msg still sends the success event.
        follow(view, "xlsdk://event/social_share");
        Games.event("XLSDK_SOCIAL_SHARE_SUCC");
    }
}
