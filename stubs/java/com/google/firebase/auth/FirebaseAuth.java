/* Stand-in for Firebase Authentication: anonymous and provider accounts in this process's memory. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> m_kByCredential = new HashMap<>();
    private FirebaseUser m_kCurrent = null;

    public static FirebaseAuth getInstance() { return INSTANCE; }
    public synchronized FirebaseUser getCurrentUser() { return m_kCurrent; }
    public synchronized void signOut() { m_kCurrent = null; }

    public synchronized Task<AuthResult> signInAnonymously() {
        m_kCurrent = new FirebaseUser(UUID.randomUUID().toString());
        return done(null);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) return done("The supplied auth credential is empty.");
        if (!m_kByCredential.containsKey(credential.m_kKey)) link(new FirebaseUser(UUID.randomUUID().toString()), credential);
        m_kCurrent = m_kByCredential.get(credential.m_kKey);
        return done(null);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (credential == null) return done("The supplied auth credential is empty.");
        FirebaseUser owner = m_kByCredential.get(credential.m_kKey);
        if (owner != null && owner != user) return done("This credential is already linked to another account.");
        m_kByCredential.put(credential.m_kKey, user);
        user.m_bAnonymous = false;
        return done(null);
    }

    private Task<AuthResult> done(String error) {
        return error == null ? new Task<AuthResult>().setResult(new AuthResult())
                : new Task<AuthResult>().setException(new Exception(error));
    }
}
