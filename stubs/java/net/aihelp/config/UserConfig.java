/* Stand-in for the AIHelp SDK's UserConfig: who the player is, for the help center. */
package net.aihelp.config;

public final class UserConfig {
    private final String m_kText;

    private UserConfig(String text) { m_kText = text; }
    @Override public String toString() { return m_kText; }

    public static final class Builder {
        private String m_kText = "";

        private Builder put(String key, String value) { m_kText += " " + key + "=" + value; return this; }
        public Builder setUserId(String userId) { return put("userId", userId); }
        public Builder setUserName(String userName) { return put("userName", userName); }
        public Builder setServerId(String serverId) { return put("serverId", serverId); }
        public Builder setCustomData(String customData) { return put("customData", customData); }
        public UserConfig build() { return new UserConfig(m_kText.trim()); }
    }
}
