/* Stand-in for the Firebase Realtime Database's DataSnapshot. */
package com.google.firebase.database;

public final class DataSnapshot {
    private final Object m_kValue;

    DataSnapshot(Object value) { m_kValue = value; }
    public Object getValue() { return m_kValue; }
}
