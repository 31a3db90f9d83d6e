/* Stand-in for the Facebook SDK's GameRequestContent: an invitation's title and message. */
package com.facebook.share.model;

public final class GameRequestContent {
    private final String m_kTitle;
    private final String m_kMessage;

    private GameRequestContent(Builder b) {
        m_kTitle = b.m_kTitle;
        m_kMessage = b.m_kMessage;
    }

    public String getTitle() {
        return m_kTitle;
    }

    public String getMessage() {
        return m_kMessage;
    }

    public static final class Builder {
        private String m_kTitle;
        private String m_kMessage;

        public Builder setTitle(String title) {
            m_kTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            m_kMessage = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
