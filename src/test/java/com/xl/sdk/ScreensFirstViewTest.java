package com.xl.sdk;

import static com.xl.sdk.ScreensWebViewTest.find;
import static com.xl.sdk.ScreensWebViewTest.navigate;
import static com.xl.sdk.ScreensWebViewTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import engine.EngineGlue;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensFirstViewTest {
    static final String PAGE = StandInServer.BASE + "/page/firstview?idx=";
    ActivityController<ExampleGame> game;

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    /** The words on the buttons of the page shown now. */
    private List<String> buttons() {
        List<String> words = new ArrayList<>();
        for (Button b : find(game.get(), Button.class)) words.add(b.getText().toString());
        return words;
    }

    private void press(String word) {
        for (Button b : find(game.get(), Button.class)) {
            // Every button with that text is clicked, not just the first.
            if (b.getText().toString().equals(word)) b.performClick();
        }
    }

    private Object[] finish() {
        return Games.callback("onFirstViewFinish").args;
    }

    @Test
    public void firstViewShowsEachPageInTurnWithItsButtonsThenFinishes() {
        game = Games.start("XLSDK");
        game.get().sdk.FirstView();
        page(game.get(), PAGE + "1");
        assertEquals(List.of("Skip", "Close"), buttons());
        press("Close");
        page(game.get(), PAGE + "2");
        assertEquals(List.of("Close"), buttons());
        // No finish is sent while a page is still open.
        assertTrue(EngineGlue.last("onFirstViewFinish") == null);
        press("Close");
        assertArrayEquals(new Object[]{"default", 2}, finish());
    }

    @Test
    public void aSkippedPageStaysSkippedNextTime() {
        game = Games.start("ZCoreSDK");
        game.get().sdk.FirstView();
        page(game.get(), PAGE + "1");
        press("Skip");
        press("Close");
        assertArrayEquals(new Object[]{"default", 2}, finish());
        EngineGlue.clear();
        // The second run starts at page 2 and counts one page, so the skip of page 1 was
        // remembered.
        game.get().sdk.FirstView();
        page(game.get(), PAGE + "2");
        press("Close");
        assertArrayEquals(new Object[]{"default", 1}, finish());
    }

    @Test
    public void aPageWithoutCloseClosesItselfThroughItsAddress() {
        game = Games.start("XLSDK");
        game.get().sdk.FirstViewPatched();
        android.webkit.WebView view = page(game.get(), PAGE + "3");
        assertEquals(List.of("Skip"), buttons());
        navigate(view, "xlsdk://close");
        assertArrayEquals(new Object[]{"patched", 1}, finish());
    }

    @Test
    public void nothingToShowFinishesAtOnceWithNoPages() {
        game = Games.start("ZCoreSDK");
        game.get().sdk.FirstViewLogined();
        // With nothing to show, the finish arrives at once, with no page loaded and a count of 0.
        assertArrayEquals(new Object[]{"logined", 0}, finish());
    }
}
