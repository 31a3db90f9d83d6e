package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares to Twitter for XLSDK. Mode 0 tweets the text, 1 the text and link, 2 the image with the
 * text through the Twitter app (the composer with text and link when the app is missing). When
 * the player comes back, the account layer hears "twitter_share_succ" with the mode.
 */
public class TwitterSDK {
    private static final String TAG = "TwitterSDK";
    private static final int REQUEST_SHARE = 6016;
    private static TwitterSDK m_Inst = null;
    private final Activity m_kActivity;
    private int m_nMode = 0;

    private TwitterSDK(Activity activity) {
        m_kActivity = activity;
    }

    public static TwitterSDK getInstance(Activity activity) {
        if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new TwitterSDK(activity);
        return m_Inst;
    }

    /**
     * A share of the image (through the FileProvider) and text to one app; null when the app is
     * missing or the image lies outside the provider's folders.
     */
    static Intent imageIntent(Activity activity, String packageName, String text, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".xlprovider", new File(path)));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "image not shareable: " + e.getMessage());
            return null;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent.resolveActivity(activity.getPackageManager()) == null ? null : intent;
    }

    public void Share(int mode, String msg, String url, String path) {
        m_nMode = mode;
        Intent intent = mode == 2 ? imageIntent(m_kActivity, "com.twitter.android", msg, path) : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, TwitterAPI.getInstance(m_kActivity).tweetUri(msg, mode == 0 ? "" : url));
        }
        try {
            m_kActivity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (Exception e) {
            Log.e(TAG, "Share failed: " + e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE) {
            JXLSDKMgr.GetSDK().callAccountNotifyOnEventListener("twitter_share_succ", String.valueOf(m_nMode));
        }
    }
}
