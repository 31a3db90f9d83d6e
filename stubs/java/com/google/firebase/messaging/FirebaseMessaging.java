/*
 * Stand-in for Firebase Cloud Messaging's token side: this installation's registration token,
 * made when first asked for and dropped by deleteToken (the next request makes a new one).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String m_kToken = null;
    private boolean m_bAutoInit = true;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isAutoInitEnabled() {
        return m_bAutoInit;
    }

    public synchronized void setAutoInitEnabled(boolean enable) {
        m_bAutoInit = enable;
    }

    public synchronized Task<String> getToken() {
        if (m_kToken == null) m_kToken = UUID.randomUUID().toString().replace("-", "");
        Task<String> task = new Task<>();
        task.setResult(m_kToken);
        return task;
    }

    public synchronized Task<Void> deleteToken() {
        m_kToken = null;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
