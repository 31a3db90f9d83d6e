/* Stand-in for the Firebase Realtime Database's DatabaseError. */
package com.google.firebase.database;

public final class DatabaseError {
    private final String m_kMessage;

    DatabaseError(String message) {
        m_kMessage = message;
    }

    public String getMessage() {
        return m_kMessage;
    }
}
