/*
 * Builds the tweet composer URI; getInstance returns a new object on each call and ignores the
 * activity.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.net.Uri;

/** Twitter's composer page. */
public class TwitterAPI {
	public static TwitterAPI getInstance(Activity activity) {
		return new TwitterAPI();
	}

	public Uri tweetUri(String text, String url) {
		Uri.Builder b = Uri.parse("https://twitter.com/intent/tweet").buildUpon().appendQueryParameter("text", text);
		// An empty url leaves the parameter out: tweetUri("hi", "") gives the page with only
		// text=hi.
		if (!url.isEmpty()) b.appendQueryParameter("url", url);
		return b.build();
	}
}
