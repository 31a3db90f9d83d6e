/*
 * Opens a LINE share from the given activity; each getInstance call builds a new object that holds
 * only that activity.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** LINE shares: mode 0 text, 1 link (LINE's share page), 2 image and text (the app). */
public class LineSDK {
	private final Activity m_kActivity;

	private LineSDK(Activity activity) {
		m_kActivity = activity;
	}

	public static LineSDK getInstance(Activity activity) {
		return new LineSDK(activity);
	}

	public void Share(int mode, String msg, String path) {
		try {
			// Mode 2 reuses TwitterSDK.imageIntent aimed at the LINE app. Every other mode, 0 and
			// 1 alike, opens the share page with msg URL-encoded and ignores path. A failure, such
			// as no app to open the intent, is only logged.
			m_kActivity.startActivity(mode == 2 ? TwitterSDK.imageIntent(m_kActivity, "jp.naver.line.android", msg, path)
					: new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/share?text=" + Uri.encode(msg))));
		} catch (Exception e) {
			Log.e("LineSDK", "Share failed", e);
		}
	}
}
