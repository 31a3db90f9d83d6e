package com.xl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;
import com.xl.sdk.ibridge.JXLSDKInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import engine.EngineGlue;

@RunWith(RobolectricTestRunner.class)
public class HelpersAssetPackTest {
    private static final String INSTALLTIME = "aab_installtime_assetpack";

    private static String completed() {
        String data = Games.event("XLSDK_ASSETPACK_COMPLETED");
        EngineGlue.clear();
        return data;
    }

    @Test
    public void installTimePack() {
        ExampleGame game = Games.start("XLSDK").get();
        JXLSDKInterface sdk = game.sdk;
        File dir = new File(XlUtil.getInstalltimePath(game));
        assertEquals("", sdk.GetAssetPackPath(INSTALLTIME));
        Games.waitFor(() -> new File(dir, "pack.txt").isFile());
        assertEquals(dir, new File(sdk.GetAssetPackPath(INSTALLTIME)));
        sdk.RemoveAssetPack(INSTALLTIME);
        assertFalse(dir.exists());
        sdk.DownloadAssetPack(INSTALLTIME);
        assertEquals(INSTALLTIME, completed());
        assertEquals("4", sdk.GetAssetPackDownloadInfo(0));
    }

    @Test
    public void onDemandPack() throws Exception {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        assertEquals("", sdk.GetAssetPackPath("assetpack"));
        sdk.DownloadAssetPack("assetpack");
        assertEquals("assetpack", completed());
        File file = new File(sdk.GetAssetPackPath("assetpack"), "pack.txt");
        assertEquals("4", sdk.GetAssetPackDownloadInfo(0));
        assertEquals(file.length() + "", sdk.GetAssetPackDownloadInfo(1));
        assertEquals("100", sdk.GetAssetPackDownloadInfo(2));
        sdk.RemoveAssetPack("assetpack");
        assertEquals("", sdk.GetAssetPackPath("assetpack"));
        sdk.DownloadAssetPack("no_such_pack");
        assertEquals("", completed());
        assertEquals("5", sdk.GetAssetPackDownloadInfo(0));
    }

    @Test
    public void copyInstallTimePackToSDCard() throws Exception {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        File target = Files.createTempDirectory("sd").toFile();
        sdk.CopyInstallTimePackToSDCard(target.getPath());
        assertEquals("CopyInstallTime", completed());
        assertTrue(new File(target, "pack.txt").isFile());
        assertEquals("4", sdk.GetAssetPackDownloadInfo(0));
        File blocked = new File(target, "pack.txt/sub");
        sdk.CopyInstallTimePackToSDCard(blocked.getPath());
        assertEquals("", completed());
        assertEquals("5", sdk.GetAssetPackDownloadInfo(0));
    }
}
