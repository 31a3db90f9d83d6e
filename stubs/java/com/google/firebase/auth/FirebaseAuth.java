/*
 * Stand-in for Firebase Authentication. Its accounts live in this process's memory: anonymous
 * accounts, and accounts reached through a provider's credential.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> m_kByCredential = new HashMap<>();
    private FirebaseUser m_kCurrent = null;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return m_kCurrent;
    }

    public synchronized void signOut() {
        m_kCurrent = null;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        m_kCurrent = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        return done(null);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) return done("The supplied auth credential is empty.");
        FirebaseUser user = m_kByCredential.get(credential.m_kKey);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
            user.m_bAnonymous = false;
            m_kByCredential.put(credential.m_kKey, user);
        }
        m_kCurrent = user;
        return done(null);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (credential == null) return done("The supplied auth credential is empty.");
        FirebaseUser owner = m_kByCredential.get(credential.m_kKey);
        if (owner != null && owner != user) return done("This credential is already associated with a different user account.");
        m_kByCredential.put(credential.m_kKey, user);
        user.m_bAnonymous = false;
        return done(null);
    }

    private Task<AuthResult> done(String error) {
        Task<AuthResult> task = new Task<>();
        if (error == null) {
            task.setResult(new AuthResult(m_kCurrent));
        } else {
            task.setException(new Exception(error));
        }
        return task;
    }
}
