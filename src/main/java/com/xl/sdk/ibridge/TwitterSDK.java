/*
 * Starts each share for a result so that onActivityResult can report it back through the active
 * bridge. That method is not an activity override, so it runs only when it is called with the
 * activity's result.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/** Twitter shares: mode 0 text, 1 text and link (the composer page), 2 image and text (the app). */
public class TwitterSDK {
	/**
	 * Tags the share request so onActivityResult can tell its result apart from others.
	 */
	private static final int REQUEST_SHARE = 6016;
	private final Activity m_kActivity;
	/**
	 * The last mode passed to Share, echoed in the success event.
	 */
	private int m_nMode = 0;

	private TwitterSDK(Activity activity) {
		m_kActivity = activity;
	}

	public static TwitterSDK getInstance(Activity activity) {
		return new TwitterSDK(activity);
	}

	static Intent imageIntent(Activity activity, String app, String text, String path) {
		// Shares the file through FileProvider under the authority package name plus ".xlprovider"
		// and grants the target app read access. LineSDK uses this method too.
		return new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(app).putExtra(Intent.EXTRA_TEXT, text)
				.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".xlprovider", new File(path)))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	public void Share(int mode, String msg, String url, String path) {
		m_nMode = mode;
		try {
			m_kActivity.startActivityForResult(mode == 2 ? imageIntent(m_kActivity, "com.twitter.android", msg, path)
					: new Intent(Intent.ACTION_VIEW, TwitterAPI.getInstance(m_kActivity).tweetUri(msg, mode == 0 ? "" : url)), REQUEST_SHARE);
		} catch (Exception e) {
			Log.e("TwitterSDK", "Share failed", e);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return for this request code, whatever its resultCode, is reported as
		// twitter_share_succ with the mode as text, e.g. "2".
		if (requestCode == REQUEST_SHARE) JXLSDKMgr.GetSDK().callAccountNotifyOnEventListener("twitter_share_succ", "" + m_nMode);
	}
}
