/* Stand-in for Firebase Cloud Messaging's token: made when first asked for, dropped by deleteToken. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String m_kToken = null;
    private boolean m_bAutoInit = true;

    public static FirebaseMessaging getInstance() { return INSTANCE; }
    public synchronized boolean isAutoInitEnabled() { return m_bAutoInit; }
    public synchronized void setAutoInitEnabled(boolean enable) { m_bAutoInit = enable; }

    public synchronized Task<String> getToken() {
        if (m_kToken == null) m_kToken = UUID.randomUUID().toString();
        return new Task<String>().setResult(m_kToken);
    }

    public synchronized Task<Void> deleteToken() {
        m_kToken = null;
        return new Task<Void>().setResult(null);
    }
}
