package com.xl.sdk.ibridge;

import android.app.Activity;
import android.net.Uri;

/** Twitter's web endpoints for XLSDK: the tweet composer that a share opens. */
public class TwitterAPI {
    private static TwitterAPI m_Inst = null;

    public static TwitterAPI getInstance(Activity activity) {
        if (m_Inst == null) m_Inst = new TwitterAPI();
        return m_Inst;
    }

    /** The composer with the text and, when given, the link filled in. */
    public Uri tweetUri(String text, String url) {
        Uri.Builder b = Uri.parse("https://twitter.com/intent/tweet").buildUpon().appendQueryParameter("text", text);
        if (url != null && !url.isEmpty()) b.appendQueryParameter("url", url);
        return b.build();
    }
}
