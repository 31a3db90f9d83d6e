/* Stand-in for the Facebook SDK's ShareLinkContent: a link with a quote. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Uri m_kContentUrl;
    private final String m_kQuote;

    private ShareLinkContent(Builder b) {
        m_kContentUrl = b.m_kContentUrl;
        m_kQuote = b.m_kQuote;
    }

    public Uri getContentUrl() {
        return m_kContentUrl;
    }

    public String getQuote() {
        return m_kQuote;
    }

    public static final class Builder {
        private Uri m_kContentUrl;
        private String m_kQuote;

        public Builder setContentUrl(Uri contentUrl) {
            m_kContentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            m_kQuote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
