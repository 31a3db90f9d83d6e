package com.xl.sdk.ibridge;

import static com.xl.sdk.ibridge.VendorAnalyticsTest.assertLogged;
import static com.xl.sdk.ibridge.VendorAnalyticsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.xl.example.ExampleGame;

import engine.EngineGlue;

/**
 * AdMob and Audience Network ads and their events. The example game's settings have
 * google_ads_native = 1; mcc901 sets it to 0, mcc902 sets xlgoogle_ads_disable = 1.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorAdsTest {

    @Test
    public void eachAdReportsItsEvents() {
        ActivityController<ExampleGame> game = Games.start("XLSDK");
        JXLSDKInterface sdk = game.get().sdk;
        sdk.ShowBannerAd("b1");
        assertEquals("b1", Games.event("XLSDK_ADMOB_BANNER_LOADED"));
        sdk.ShowInterstitialAd("i1");
        assertEquals("i1", Games.event("XLSDK_ADMOB_INTERSTITIAL_CLOSE"));
        sdk.ShowNativeAd("n1");
        assertEquals("Ad n1", Games.event("XLSDK_ADMOB_NATIVE_LOADED"));
        sdk.ShowInterstitialAd("");
        Games.event("XLSDK_ADMOB_INTERSTITIAL_FAILED");

        sdk.ShowFBBannerAd("fb1");
        assertEquals("fb1", Games.event("XLSDK_FBAD_BANNER_LOADED"));
        sdk.ShowFBInterstitialAd("fb2");
        assertEquals("fb2", Games.event("XLSDK_FBAD_INTERSTITIAL_CLOSE"));
        sdk.ShowFBRewardAd("fb3");
        assertEquals("fb3", Games.event("XLSDK_FBAD_REWARD_EARNED"));

        game.pause().resume();
        assertLogged("AdView", "pause b1");
        assertLogged("AdView", "resume b1");
    }

    @Test
    public void rewardAdIsNativeWhenTheGameAsks() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.ShowRewardAd("r1");
        assertEquals("Ad r1", Games.event("XLSDK_ADMOB_NATIVE_LOADED"));
        assertNull(eventData("XLSDK_ADMOB_REWARD_LOADED"));
    }

    @Test
    @Config(qualifiers = "mcc901")
    public void rewardAdIsRewardedOtherwise() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        sdk.ShowRewardAd("r2");
        assertEquals("reward:1", Games.event("XLSDK_ADMOB_REWARD_EARNED"));
        assertEquals("r2", Games.event("XLSDK_ADMOB_REWARD_CLOSE"));
        assertNull(eventData("XLSDK_ADMOB_NATIVE_LOADED"));
    }

    @Test
    @Config(qualifiers = "mcc902")
    public void disabledAdsStartNeitherNetwork() {
        Games.start("XLSDK");
        assertLogged("XLSDK", "google admob disable");
        assertEquals(0, logged("MobileAds", "initialize") + logged("AudienceNetworkAds", "initialize"));
    }

    private static String eventData(String event) {
        for (EngineGlue.Call c : EngineGlue.calls()) {
            if (c.name.equals("OtherEventsCB") && c.args[0].equals(event)) return (String) c.args[1];
        }
        return null;
    }
}
