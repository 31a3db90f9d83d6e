/* Stand-in for Firebase Auth's FirebaseUser. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public final class FirebaseUser {
    private final String m_kUid;
    boolean m_bAnonymous = true;

    FirebaseUser(String uid) { m_kUid = uid; }
    public String getUid() { return m_kUid; }
    public boolean isAnonymous() { return m_bAnonymous; }
    public Task<AuthResult> linkWithCredential(AuthCredential c) { return FirebaseAuth.getInstance().link(this, c); }
}
