/* Stand-in for the Facebook SDK's ShareLinkContent. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private Uri m_kContentUrl;
    private String m_kQuote;

    public Uri getContentUrl() { return m_kContentUrl; }
    public String getQuote() { return m_kQuote; }

    public static final class Builder {
        private final ShareLinkContent m_kContent = new ShareLinkContent();

        public Builder setContentUrl(Uri url) { m_kContent.m_kContentUrl = url; return this; }
        public Builder setQuote(String quote) { m_kContent.m_kQuote = quote; return this; }
        public ShareLinkContent build() { return m_kContent; }
    }
}
