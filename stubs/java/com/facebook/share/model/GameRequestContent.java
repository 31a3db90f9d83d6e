/* Stand-in for the Facebook SDK's GameRequestContent. */
package com.facebook.share.model;

public final class GameRequestContent {
    private String m_kTitle;
    private String m_kMessage;

    public String getTitle() { return m_kTitle; }
    public String getMessage() { return m_kMessage; }

    public static final class Builder {
        private final GameRequestContent m_kContent = new GameRequestContent();

        public Builder setTitle(String title) { m_kContent.m_kTitle = title; return this; }
        public Builder setMessage(String message) { m_kContent.m_kMessage = message; return this; }
        public GameRequestContent build() { return m_kContent; }
    }
}
