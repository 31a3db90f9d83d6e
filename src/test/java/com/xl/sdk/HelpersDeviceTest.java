package com.xl.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;
import com.xl.sdk.ibridge.JXLSDKInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import engine.EngineGlue;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersDeviceTest {

    @Test
    public void languageAndDevice() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ExampleGame game = Games.start("XLSDK").get();
        JXLSDKInterface sdk = game.sdk;
        assertEquals("de", sdk.GetDeviceLanguage(0));
        sdk.SetLanguage("ja");
        assertEquals("ja", XlUtil.loadLanguage(game));
        assertEquals(sdk.getDeviceID(), Games.start("ZCoreSDK").get().sdk.getDeviceID());
        assertEquals("1", sdk.GetQueryData(3, ""));
        assertEquals("1", sdk.GetQueryData(4, ""));
        assertEquals("kotlin:hi", sdk.GetQueryData(999, "hi"));
        sdk.SaveLog("game.log", "line1");
        String path = sdk.SaveLog("game.log", "line2");
        assertEquals("line1line2", Files.readString(new File(path).toPath()));
    }

    @Test
    public void loadingProgressOverlay() {
        ExampleGame game = Games.start("ZCoreSDK").get();
        game.sdk.ShowLoadingProgress("Loading");
        game.sdk.SetLoadingProgressMsg("Half way");
        game.sdk.SetLoadingProgressMsgColor("#FF0000");
        game.sdk.SetLoadingProgressBarColor("#00FF00");
        TextView text = (TextView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)
                .findViewWithTag("xl_loading_progress")).getChildAt(0);
        assertEquals("Half way", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        game.sdk.HideLoadingProgress();
        assertNull(game.findViewById(android.R.id.content).findViewWithTag("xl_loading_progress"));
    }

    @Test
    public void downloads() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        String url = StandInServer.BASE + "/download/file.bin?size=300";
        byte[] bytes = sdk.HttpsDownload(url);
        assertEquals(300, bytes.length);
        sdk.Storage_DownloadUrl(url, 7);
        EngineGlue.Call call = Games.callback("onStorageCloudCB");
        assertArrayEquals(new Object[]{0, 7, 300}, new Object[]{call.args[0], call.args[1], call.args[3]});
        assertArrayEquals(bytes, (byte[]) call.args[2]);
    }

    @Test
    public void appsAndStore() {
        ExampleGame game = Games.start("XLSDK").get();
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(fb);
        game.sdk.OpenSocialApp("facebook", "xlgame");
        Intent social = shadowOf(game).getNextStartedActivity();
        assertEquals("https://www.facebook.com/xlgame", social.getDataString());
        assertEquals("com.facebook.katana", social.getPackage());
        game.sdk.openStoreComment(false);
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
        game.sdk.GetQueryData(998, "");
        Intent kyc = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.xl.kycapp", kyc.getComponent().getPackageName());
        shadowOf(game).receiveResult(kyc, Activity.RESULT_OK, new Intent().putExtra("status", 1).putExtra("data", "ok"));
        assertEquals("ok", Games.event("XLSDK_KYC"));
    }

    @Test
    public void photoSavedAndPicked() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.savePictureToAlbum(new byte[]{1, 2, 3}, 0);
        assertEquals(1, shadowOf(game.getContentResolver()).getInsertStatements().size());
        game.sdk.GetQueryData(2, "");
        Games.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String path = Games.event("XLSDK_ALBUM_PICTURE_PATH");
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void startupPermissionReportsTheGrant() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.PermissionStartup();
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.POST_NOTIFICATIONS", asked[0]);
        game.onRequestPermissionsResult(1000, asked, new int[]{0});
        assertEquals("1", Games.callback("onJavaStartupPermissionCB").args[0]);
        assertEquals("1", Games.event("XLSDK_PERMISSION_STARTUP"));
    }

    @Test
    public void permissionRequestReportsNamesAndResult() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.PermissionRequest("android.permission.CAMERA");
        game.onRequestPermissionsResult(1001, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertEquals("android.permission.CAMERA:0", Games.event("XLSDK_PERMISSION_REQUEST"));
    }
}
