/*
 * Robolectric tests of the device and helper calls of the SDK interface. Each test starts the
 * example game on a named bridge through Games. It then checks what reaches the game's callbacks
 * and events, the started activities, the shadow alarm and notification managers, and files on
 * disk. Asynchronous work is awaited by polling, with Games.waitFor or a deadline loop, before
 * asserting.
 */
package com.xl.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xl.example.ExampleGame;
import com.xl.sdk.ibridge.Games;
import com.xl.sdk.ibridge.JXLSDKInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import engine.EngineGlue;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersDeviceTest {

    @Test
    public void languageAndDevice() throws Exception {
        // The default locale decides the device language reported below.
        Locale.setDefault(Locale.GERMANY);
        ExampleGame game = Games.start("XLSDK").get();
        JXLSDKInterface sdk = game.sdk;
        assertEquals("de", sdk.GetDeviceLanguage(0));
        sdk.SetLanguage("ja");
        // The language set through the SDK is persisted and read back by XlUtil.
        assertEquals("ja", XlUtil.loadLanguage(game));
        // A second game on the other bridge reports the same device id, so the id does not depend
        // on the bridge.
        assertEquals(sdk.getDeviceID(), Games.start("ZCoreSDK").get().sdk.getDeviceID());
        assertEquals("1", sdk.GetQueryData(3, ""));
        assertEquals("0", sdk.GetQueryData(4, ""));
        // Query 999 reaches kotlinUtil.test, which prefixes the data with "kotlin:".
        assertEquals("kotlin:hi", sdk.GetQueryData(999, "hi"));
        sdk.SaveLog("game.log", "line1");
        // SaveLog appends, so two saves to game.log leave "line1line2"; the path returned by the
        // second save is the file that is read.
        assertEquals("line1line2", Files.readString(new File(sdk.SaveLog("game.log", "line2")).toPath()));
    }

    @Test
    public void loadingProgressOverlay() {
        ExampleGame game = Games.start("ZCoreSDK").get();
        game.sdk.ShowLoadingProgress("Loading");
        game.sdk.SetLoadingProgressMsg("Half way");
        game.sdk.SetLoadingProgressMsgColor("#FF0000");
        game.sdk.SetLoadingProgressBarColor("#00FF00");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The overlay is found by its tag, and its first child holds the message text.
        TextView text = (TextView) ((ViewGroup) content.findViewWithTag("xl_loading_progress")).getChildAt(0);
        assertEquals("Half way", text.getText().toString());
        // "#FF0000" parses to Color.RED, so the message color was applied.
        assertEquals(Color.RED, text.getCurrentTextColor());
        game.sdk.HideLoadingProgress();
        assertNull(content.findViewWithTag("xl_loading_progress"));
    }

    @Test
    public void downloads() {
        JXLSDKInterface sdk = Games.start("XLSDK").get().sdk;
        String url = StandInServer.BASE + "/download/file.bin?size=300";
        // HttpsDownload answers at once with the bytes. Storage_DownloadUrl reports through
        // onStorageCloudCB, whose arguments carry the tag 7 passed in, the same bytes, and the
        // size 300 asked for in the url.
        byte[] bytes = sdk.HttpsDownload(url);
        sdk.Storage_DownloadUrl(url, 7);
        // assertArrayEquals compares the nested byte arrays element by element.
        assertArrayEquals(new Object[]{0, 7, bytes, 300}, Games.callback("onStorageCloudCB").args);
    }

    @Test
    public void appsAndStore() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.OpenSocialApp("facebook", "xlgame");
        assertEquals("https://www.facebook.com/xlgame", shadowOf(game).getNextStartedActivity().getDataString());
        game.sdk.openStoreComment(false);
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
        game.sdk.GetQueryData(998, "");
        Intent kyc = shadowOf(game).getNextStartedActivityForResult().intent;
        // The activity started for query 998 gets a faked OK result; its data "ok" comes back as
        // the XLSDK_KYC event.
        shadowOf(game).receiveResult(kyc, Activity.RESULT_OK, new Intent().putExtra("status", 1).putExtra("data", "ok"));
        assertEquals("ok", Games.event("XLSDK_KYC"));
    }

    @Test
    public void photoSavedAndPicked() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.savePictureToAlbum(new byte[]{1, 2, 3}, 0);
        assertEquals(1, shadowOf(game.getContentResolver()).getInsertStatements().size());
        game.sdk.GetQueryData(2, "");
        // The picker is started asynchronously, so the test waits until an activity for result is
        // pending.
        Games.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Uri picture = Uri.fromFile(Files.write(File.createTempFile("pic", ".png").toPath(), new byte[]{9, 8, 7}).toFile());
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The event names a file whose bytes match the picked ones, 9, 8, 7.
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(new File(Games.event("XLSDK_ALBUM_PICTURE_PATH")).toPath()));
    }

    @Test
    public void permissionsReportTheirResults() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        // a page's camera use can be allowed only when the manifest declares it
        assertTrue(java.util.Arrays.asList(game.getPackageManager().getPackageInfo(game.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.CAMERA"));
        game.sdk.PermissionStartup();
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.POST_NOTIFICATIONS", asked[0]);
        // Request code 1000 answers the startup request; 0 is PERMISSION_GRANTED, which is
        // reported as "1" to both the callback and the event.
        game.onRequestPermissionsResult(1000, asked, new int[]{0});
        assertEquals("1", Games.callback("onJavaStartupPermissionCB").args[0]);
        assertEquals("1", Games.event("XLSDK_PERMISSION_STARTUP"));
        game.sdk.PermissionRequest("android.permission.CAMERA");
        // -1 is PERMISSION_DENIED, which is reported as the permission name followed by ":0".
        game.onRequestPermissionsResult(1001, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertEquals("android.permission.CAMERA:0", Games.event("XLSDK_PERMISSION_REQUEST"));
    }

    private static ShadowAlarmManager alarms(Context c) {
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowNotificationManager notifications(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void localPushesAndTheSwitchThatSilencesThem() {
        ExampleGame game = Games.start("XLSDK").get();
        game.sdk.LocalPushAdd(1, "Energy", "Full again", "60", false);
        game.sdk.LocalPushAdd(2, "Daily", "Come back", "20", "30", "0", true);
        // The one-shot push is told apart from the daily one by its zero interval. "60" seconds
        // becomes a trigger about 60000 ms ahead, with 5000 ms allowed for slack.
        ShadowAlarmManager.ScheduledAlarm once = alarms(game).getScheduledAlarms().stream().filter(a -> a.interval == 0).findFirst().get();
        assertEquals(60000, once.getTriggerAtMs() - System.currentTimeMillis(), 5000);
        alarms(game).fireAlarm(once);
        Games.waitFor(() -> notifications(game).size() == 1);
        assertEquals("Energy", notifications(game).getAllNotifications().get(0).extras.getString("android.title"));
        game.sdk.LocalPushClear(1);
        // Clearing id 1 leaves only the daily alarm, which repeats every INTERVAL_DAY.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms(game).getScheduledAlarms().get(0).getIntervalMs());
        game.sdk.LocalPushClearAll();
        assertEquals(0, alarms(game).getScheduledAlarms().size());
        game.sdk.OnDisablePush();
        // The switch is stored in preferences, so a newly started game still sees push disabled.
        ExampleGame again = Games.start("XLSDK").get();
        assertFalse(again.sdk.IsPushEnable());
        again.sdk.LocalPushAdd(3, "Muted", "no", "1", false);
        alarms(again).fireAlarm(alarms(again).peekNextScheduledAlarm());
        Games.waitFor(() -> true);
        // The muted alarm still fires, but the receiver reads the switch and shows nothing.
        assertEquals(0, notifications(again).size());
        again.sdk.OnEnablePush();
        assertTrue(again.sdk.IsPushEnable());
    }

    private static String packCompleted() {
        // The event is cleared after reading so that the next step sees only its own completion.
        String data = Games.event("XLSDK_ASSETPACK_COMPLETED");
        EngineGlue.clear();
        return data;
    }

    @Test
    public void assetPacks() throws Exception {
        ExampleGame game = Games.start("XLSDK").get();
        JXLSDKInterface sdk = game.sdk;
        String installtime = "aab_installtime_assetpack";
        File dir = new File(XlUtil.getInstalltimePath(game));
        // copied is the byte counter before the install-time pack is copied; size is the length of
        // the bundled pack.txt.
        long size = game.getAssets().open(installtime + "/pack.txt").available(), copied = XlUtil.m_nBytesDownloaded;
        String path = sdk.GetAssetPackPath(installtime);
        // The first request starts the copy and answers "" until the copy is done; the loop polls
        // for up to 10 seconds.
        assertEquals("", path);
        for (long end = System.currentTimeMillis() + 10000; path.isEmpty() && System.currentTimeMillis() < end; ) {
            path = sdk.GetAssetPackPath(installtime);
        }
        // handed out only once the copy is complete, and copied once however often it is asked for
        assertEquals(size, new File(path, "pack.txt").length());
        Thread.sleep(500);
        // The pause lets any extra copy finish before the counter is compared with copied + size.
        assertEquals(copied + size, XlUtil.m_nBytesDownloaded);
        assertEquals(dir, new File(path));
        sdk.RemoveAssetPack(installtime);
        assertFalse(dir.exists());
        sdk.DownloadAssetPack(installtime);
        assertEquals(installtime, packCompleted());
        sdk.DownloadAssetPack("assetpack");
        assertEquals("assetpack", packCompleted());
        // Info 1 reports the downloaded pack's size as text, and info 2 reports "100".
        assertEquals(new File(sdk.GetAssetPackPath("assetpack"), "pack.txt").length() + "", sdk.GetAssetPackDownloadInfo(1));
        assertEquals("100", sdk.GetAssetPackDownloadInfo(2));
        sdk.RemoveAssetPack("assetpack");
        assertEquals("", sdk.GetAssetPackPath("assetpack"));
        sdk.DownloadAssetPack("no_such_pack");
        // A pack that does not exist completes with "" and leaves info 0 at "5".
        assertEquals("", packCompleted());
        assertEquals("5", sdk.GetAssetPackDownloadInfo(0));
        File target = Files.createTempDirectory("sd").toFile();
        sdk.CopyInstallTimePackToSDCard(target.getPath());
        assertEquals("CopyInstallTime", packCompleted());
        assertTrue(new File(target, "pack.txt").isFile());
        // A successful copy to the card completes with "CopyInstallTime" and sets info 0 to "4".
        assertEquals("4", sdk.GetAssetPackDownloadInfo(0));
        // pack.txt is a file, so a folder beneath it cannot be made; the copy fails with "" and
        // info 0 goes back to "5".
        sdk.CopyInstallTimePackToSDCard(new File(target, "pack.txt/sub").getPath());
        assertEquals("", packCompleted());
        assertEquals("5", sdk.GetAssetPackDownloadInfo(0));
    }
}
