/*
 * Static helpers for a game bridge: resource and manifest lookups, string-based shared-preferences
 * storage, device and locale info, a loading overlay, opening other apps and links, and asset pack
 * handling. State lives in static fields: the activity from setActivity, which
 * checkExactAlarmsSetting needs; the cached language; and the asset pack status, byte count and
 * percent. The copy and download paths write these fields, and GetAssetPackDownloadInfo reads
 * them. Each loading-overlay method posts to the UI thread and finds the overlay by its tag in the
 * content view, so ShowLoadingProgress must run before the setters have any effect. Asset pack
 * results go out through JXLSDKMgr.OtherEventsCB as "XLSDK_ASSETPACK_COMPLETED".
 */
package com.xl.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStatus;
import com.xl.sdk.ibridge.JXLSDKMgr;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class XlUtil {
    private static final String TAG = "XlUtil";
    private static final String PREFS_STORAGE = "xl_util_prefs";
    private static final String LOADING_TAG = "xl_loading_progress";
    /**
     * Two-letter codes joined by single spaces. A two-letter country can match only a whole code,
     * e.g. "FR" matches and "EU" does not.
     */
    private static final String EU_COUNTRIES = "AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO";

    private static Activity m_kActivity = null;
    /**
     * The chosen language cached in memory; "" means none loaded or set, and loadLanguage then
     * reads the prefs.
     */
    private static String m_kLanguage = "";

    // Asset pack download state (AssetPackStatus values), read through GetAssetPackDownloadInfo.
    public static int m_nAssetPackStatus = AssetPackStatus.UNKNOWN;
    public static long m_nBytesDownloaded = 0;
    public static int m_nTransferProgressPercentage = 0;
    /**
     * Lets only one prepareInstalltimePack run at a time; a second caller returns at once without
     * waiting or copying.
     */
    private static final AtomicBoolean m_bPreparing = new AtomicBoolean();

    /**
     * One shared listener object serves every download. Each update is mirrored into the static
     * fields. Only COMPLETED and FAILED fire the callback: COMPLETED sends the pack's name, FAILED
     * sends "".
     */
    private static final AssetPackStateUpdateListener m_kAssetPackListener = state -> {
        setAssetPackInfo(state.status(), state.bytesDownloaded(), state.transferProgressPercentage());
        if (state.status() == AssetPackStatus.COMPLETED || state.status() == AssetPackStatus.FAILED) {
            JXLSDKMgr.OtherEventsCB("XLSDK_ASSETPACK_COMPLETED", state.status() == AssetPackStatus.COMPLETED ? state.name() : "");
        }
    };

    public static void setActivity(Activity activity) {
        m_kActivity = activity;
    }

    /* ---------------Resources--------------- */
    public static int GetResourseIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists, and the callers
        // below check for it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String GetStringResourceByName(Context context, String name) {
        int id = GetResourseIdByName(context, "string", name);
        // A missing string resource gives "" instead of an exception.
        return id == 0 ? "" : context.getString(id);
    }

    public static int GetIntResourceByName(Context context, String name) {
        int id = GetResourseIdByName(context, "integer", name);
        // A missing integer resource gives 0, the same as a real 0.
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }

    public static String getStringMetaData(Context context, String name) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any meta-data value is turned into text, e.g. an integer 5 gives "5". A missing key,
            // an absent meta-data bundle or an unknown package all give "".
            return meta == null || meta.get(name) == null ? "" : String.valueOf(meta.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /* ---------------Preferences--------------- */
    public static void savePrefs(Context context, String storage, String key, String value) {
        // apply writes to disk in the background, but getPrefs sees the new value at once.
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPrefs(Context context, String storage, String key) {
        // A missing key reads as "".
        return context.getSharedPreferences(storage, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveListPrefs(Context context, String storage, String key, List<String> values) {
        // The list is kept as JSON array text under one key, e.g. ["a","b"].
        savePrefs(context, storage, key, new JSONArray(values).toString());
    }

    public static List<String> getListPrefs(Context context, String storage, String key) {
        List<String> list = new ArrayList<>();
        try {
            // A missing key yields "", which is not valid JSON, so the catch returns an empty
            // list; corrupt text does the same.
            JSONArray array = new JSONArray(getPrefs(context, storage, key));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            // none kept
        }
        return list;
    }

    public static void clearPrefs(Context context, String storage, String key) {
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /* ---------------Device--------------- */
    /** A random id made on first use and kept for this install. */
    public static String getDeviceID(Context context) {
        // An empty value means no id yet. The UUID is made once and stored, so it stays the same
        // until the app's data is cleared.
        String id = getPrefs(context, PREFS_STORAGE, "deviceid");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            savePrefs(context, PREFS_STORAGE, "deviceid", id);
        }
        return id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Seconds since the epoch. */
    public static String getTimeStamp() {
        // Milliseconds divided down to whole seconds, e.g. 1700000000123 becomes "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static long getTimeStampLong() {
        return System.currentTimeMillis();
    }

    /** Copies the stream to its end and returns the byte count (InputStream.transferTo needs Android 13). */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        // Reads until read returns -1 at the end of the stream, adding each chunk's size to the
        // total.
        for (int n; (n = in.read(buf)) > 0; total += n) out.write(buf, 0, n);
        return total;
    }

    public static String getMD5(String content) {
        try {
            // The digest becomes a positive BigInteger printed as 32 hex digits with leading zeros
            // kept, so a digest starting with byte 0x0a still starts with "0a".
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String GetRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Each character is drawn from the 62-character alphabet; a length of 0 or less gives "".
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    public static String getEmulator() {
        // Returns the text "true" or "false", from substring checks on the build fingerprint and
        // the hardware name.
        return String.valueOf(Build.FINGERPRINT.contains("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu"));
    }

    /** 0: language code ("en"), 1: language tag ("en-US"), 2: country ("US"). */
    public static String getDeviceLanguage(int mode) {
        Locale locale = Locale.getDefault();
        // Any mode other than 0 and 2 gives the tag, e.g. mode 1 or mode 5 both give "en-US".
        return mode == 0 ? locale.getLanguage() : mode == 2 ? locale.getCountry() : locale.toLanguageTag();
    }

    public static void setLanguage(Context context, String language) {
        m_kLanguage = language;
        savePrefs(context, PREFS_STORAGE, "language", language);
    }

    public static void readLanguage(Context context) {
        m_kLanguage = getPrefs(context, PREFS_STORAGE, "language");
    }

    /** The language the game set, else the device's language code. */
    public static String loadLanguage(Context context) {
        if (m_kLanguage.isEmpty()) readLanguage(context);
        // Example: nothing saved and a device locale of en-US gives "en".
        return m_kLanguage.isEmpty() ? getDeviceLanguage(0) : m_kLanguage;
    }

    public static boolean isEU() {
        String country = Locale.getDefault().getCountry();
        // Example: "DE" gives true, "US" false, and an empty country fails the length check.
        return country.length() == 2 && EU_COUNTRIES.contains(country);
    }

    public static boolean checkExactAlarmsSetting() {
        // canScheduleExactAlarms exists only from API 31, so older versions return true. Uses the
        // activity from setActivity.
        return Build.VERSION.SDK_INT < 31 || ((AlarmManager) m_kActivity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    public static boolean hasGooglePlayServices(Context context) {
        try {
            // Only checks that a package with this name is installed.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The browser's package (for Custom Tabs), or null if none. */
    public static String getPackageNameToUse(Context context) {
        // Resolves the handler of a bare https view intent; null when nothing can handle it.
        ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), 0);
        return info == null ? null : info.activityInfo.packageName;
    }

    /* ---------------Dialog and screen--------------- */
    public static AlertDialog.Builder GetDialog(Activity activity, String title, String msg) {
        // Not cancelable, so the caller must add a button that dismisses the dialog.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false);
    }

    public static void AvoidDisplayCutoutArea(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // NEVER keeps the window's content out of the cutout area; the field does not exist before
        // API 28, hence the early return.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        activity.getWindow().setAttributes(lp);
    }

    /* ---------------LoadingProgress--------------- */
    public static void ShowLoadingProgress(Activity activity, String msg) {
        activity.runOnUiThread(() -> {
            // If an overlay is already shown, it is kept, and only its message changes through the
            // call below.
            if (loadingOverlay(activity) != null) return;
            LinearLayout overlay = new LinearLayout(activity);
            overlay.setTag(LOADING_TAG);
            overlay.setOrientation(LinearLayout.VERTICAL);
            overlay.setGravity(Gravity.CENTER);
            // Half-transparent black, and clickable so it swallows touches meant for the views
            // below.
            overlay.setBackgroundColor(0x99000000);
            overlay.setClickable(true);
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            // Child order matters: the text is child 0 and the bar child 1, as the setters expect.
            overlay.addView(text);
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(true);
            // The bar is half the screen width in pixels and wraps its height (-2); the overlay
            // below fills the content view (-1, -1).
            overlay.addView(bar, activity.getResources().getDisplayMetrics().widthPixels / 2, -2);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, -1, -1);
        });
        // Posts too, so it runs after the overlay is added; on the UI thread, both steps run at
        // once and in this order.
        SetLoadingProgressMsg(activity, msg);
    }

    public static void HideLoadingProgress(Activity activity) {
        // Does nothing when no overlay is shown.
        onLoadingOverlay(activity, overlay -> ((ViewGroup) overlay.getParent()).removeView(overlay));
    }

    public static void SetLoadingProgressMsg(Activity activity, String msg) {
        onLoadingOverlay(activity, overlay -> ((TextView) overlay.getChildAt(0)).setText(msg));
    }

    /** color: "#RRGGBB" or "#AARRGGBB". */
    public static void SetLoadingProgressMsgColor(Activity activity, String color) {
        // Color.parseColor throws IllegalArgumentException for text in neither format, and it does
        // so inside the UI-thread runnable.
        onLoadingOverlay(activity, overlay -> ((TextView) overlay.getChildAt(0)).setTextColor(Color.parseColor(color)));
    }

    public static void SetLoadingProgressBarColor(Activity activity, String color) {
        // Tints the indeterminate drawable, which is what the bar shows, since it is always
        // indeterminate.
        onLoadingOverlay(activity, overlay -> ((ProgressBar) overlay.getChildAt(1)).getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
    }

    private static ViewGroup loadingOverlay(Activity activity) {
        // Finds the overlay by its tag anywhere under the content view; null when none is shown.
        return activity.findViewById(android.R.id.content).findViewWithTag(LOADING_TAG);
    }

    private static void onLoadingOverlay(Activity activity, Consumer<ViewGroup> change) {
        activity.runOnUiThread(() -> {
            ViewGroup overlay = loadingOverlay(activity);
            if (overlay != null) change.accept(overlay);
        });
    }

    /* ---------------Other apps--------------- */
    public static void openURL(Activity activity, Uri uri) {
        startActivity(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void openGoogleStore(Activity activity, String packageName) {
        // The market scheme opens the store app; if nothing handles it, startActivity logs the
        // failure.
        openURL(activity, Uri.parse("market://details?id=" + packageName));
    }

    /** A link, or an id's page, in the social app when installed, else in the browser. */
    public static void openSocialApp(Activity activity, String appName, String link) {
        // Each entry is "key package base-url", and the key is matched to appName ignoring case.
        String[] apps = {"facebook com.facebook.katana https://www.facebook.com/",
                "twitter com.twitter.android https://twitter.com/",
                "instagram com.instagram.android https://www.instagram.com/",
                "line jp.naver.line.android https://line.me/R/ti/p/",
                "youtube com.google.android.youtube https://www.youtube.com/"};
        Intent intent = new Intent(Intent.ACTION_VIEW);
        for (String entry : apps) {
            String[] app = entry.split(" ");
            if (!app[0].equalsIgnoreCase(appName)) continue;
            // A link without "://" is treated as an id and prefixed with the entry's base URL,
            // e.g. "abc" becomes that base URL followed by "abc".
            if (!link.contains("://")) link = app[2] + link;
            try {
                activity.getPackageManager().getPackageInfo(app[1], 0);
                // The package is set only when that app is installed; otherwise any handler of the
                // link opens it. With an unknown appName, the link is used unchanged and no
                // package is set.
                intent.setPackage(app[1]);
            } catch (PackageManager.NameNotFoundException e) {
                // the browser opens it
            }
        }
        // Uses the link as the loop may have rewritten it.
        startActivity(activity, intent.setData(Uri.parse(link)));
    }

    private static void startActivity(Activity activity, Intent intent) {
        try {
            // A missing handler is logged instead of crashing the app.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + intent);
        }
    }

    /** Starts another app's activity with "data" as its extra; its result returns to onActivityResult. */
    public static void openAppActivity(Activity activity, String packageName, String className, int requestCode, String data) {
        try {
            // The result comes back to the calling activity's onActivityResult under requestCode.
            activity.startActivityForResult(new Intent().setComponent(new ComponentName(packageName, className)).putExtra("data", data), requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openAppActivity not installed: " + packageName);
        }
    }

    /* ---------------AssetPack--------------- */
    /** Where install-time packs are copied; a flavor's copy lies in the subfolder of its name. */
    public static String getInstalltimePath(Activity activity) {
        // Lies in the app's private files directory and ends with a slash.
        return activity.getFilesDir().getAbsolutePath() + "/aab_installtime_assetpack/";
    }

    private static String installtimeAssets(String flavor, String name) {
        // An empty flavor copies assets/<name>; otherwise assets/<name>/<flavor>.
        return flavor.isEmpty() ? name : name + "/" + flavor;
    }

    /**
     * Copies the install-time pack (assets/<name>[/<flavor>]) when its folder is not there yet, one
     * preparation at a time: into a folder beside the install-time path, moved into place whole.
     */
    public static void prepareInstalltimePack(Activity activity, String flavor, String name) {
        if (!m_bPreparing.compareAndSet(false, true)) return;
        try {
            // The staging folder is the root path without its trailing slash plus ".part", so it
            // sits beside the root.
            File root = new File(getInstalltimePath(activity)), part = new File(root.getPath() + ".part");
            File target = new File(root, flavor), copy = new File(part, flavor);
            // Clears anything left over from an interrupted earlier run.
            removeDir(part);
            // Skips the copy when the flavor's folder already exists; with an empty flavor, the
            // target is the root itself.
            if (!target.isDirectory() && copyAssetFolder(activity, installtimeAssets(flavor, name), copy.getPath())) {
                // When the root exists, only the flavor folder is moved in; otherwise the whole
                // staging folder becomes the root, so the root appears only with its content
                // complete.
                if (root.exists()) copy.renameTo(target);
                else part.renameTo(root);
            }
            // Removes the staging folder whatever the outcome.
            removeDir(part);
        } finally {
            // Clears the flag even when an exception escapes, so later calls can run.
            m_bPreparing.set(false);
        }
    }

    /** Copies the install-time pack to targetPath and reports XLSDK_ASSETPACK_COMPLETED (name, or "" on failure). */
    public static void copyInstalltimePack(Activity activity, String flavor, String targetPath, String name) {
        // Runs on the caller's thread. Resetting the bytes to 0 makes copyAssetFolder's additions
        // count this copy only.
        setAssetPackInfo(AssetPackStatus.DOWNLOADING, 0, 0);
        boolean ok = copyAssetFolder(activity, installtimeAssets(flavor, name), targetPath);
        // Keeps the byte count the copy added up; the percent is 100 on success and 0 on failure.
        setAssetPackInfo(ok ? AssetPackStatus.COMPLETED : AssetPackStatus.FAILED, m_nBytesDownloaded, ok ? 100 : 0);
        JXLSDKMgr.OtherEventsCB("XLSDK_ASSETPACK_COMPLETED", ok ? name : "");
    }

    private static void setAssetPackInfo(int status, long bytes, int percent) {
        m_nAssetPackStatus = status;
        m_nBytesDownloaded = bytes;
        m_nTransferProgressPercentage = percent;
    }

    /** The delivered on-demand pack's assets path, or "". */
    public static String GetOndemandAssetPath(Activity activity, String packName) {
        // getPackLocation returns null when the pack is not on the device.
        AssetPackLocation location = AssetPackManagerFactory.getInstance(activity).getPackLocation(packName);
        return location == null ? "" : location.assetsPath();
    }

    public static void DownloadOndemandAssetPack(Activity activity, String packName) {
        // Set to PENDING before the fetch, so a poll right after it does not see an earlier
        // result.
        setAssetPackInfo(AssetPackStatus.PENDING, 0, 0);
        AssetPackManagerFactory.getInstance(activity).registerListener(m_kAssetPackListener);
        // Returns before the download ends; progress and the final event arrive through the shared
        // listener.
        AssetPackManagerFactory.getInstance(activity).fetch(Collections.singletonList(packName));
    }

    public static void RemoveOndemandAssetPack(Activity activity, String packName) {
        AssetPackManagerFactory.getInstance(activity).removePack(packName);
    }

    /** 0: status, 1: bytes downloaded, 2: transfer progress in percent. */
    public static long GetAssetPackDownloadInfo(int id) {
        // Status and percent are widened to long; any other id gives 0.
        return id == 0 ? m_nAssetPackStatus : id == 1 ? m_nBytesDownloaded : id == 2 ? m_nTransferProgressPercentage : 0;
    }

    public static void removeDir(File dir) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // go first because a folder must be empty to be deleted.
        File[] children = dir.listFiles();
        if (children != null) for (File child : children) removeDir(child);
        dir.delete();
    }

    /** Copies an assets folder (recursively) to targetPath; false when it is missing or empty. */
    public static boolean copyAssetFolder(Context context, String assetPath, String targetPath) {
        try {
            // AssetManager.list gives the entries under a path; the result is empty for a file or
            // a missing path.
            String[] children = context.getAssets().list(assetPath);
            // So a missing path, an empty folder or a file given as assetPath all count as
            // failure.
            if (children.length == 0) return false;
            new File(targetPath).mkdirs();
            for (String child : children) {
                String path = assetPath + "/" + child, target = targetPath + "/" + child;
                // An entry with listed children is copied as a folder, recursively; any other
                // entry is opened as a file.
                if (context.getAssets().list(path).length > 0) {
                    if (!copyAssetFolder(context, path, target)) return false;
                } else {
                    try (InputStream in = context.getAssets().open(path); OutputStream out = new FileOutputStream(target)) {
                        // Adds to the shared static byte total, which copyInstalltimePack resets
                        // before copying.
                        m_nBytesDownloaded += copyStream(in, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure stops the copy and returns false, leaving the files already copied
            // in place.
            Log.e(TAG, "copyAssetFolder: " + e.getLocalizedMessage());
            return false;
        }
    }
}
