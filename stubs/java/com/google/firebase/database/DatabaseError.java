/* Stand-in for the Firebase Realtime Database's DatabaseError. */
package com.google.firebase.database;

public final class DatabaseError {
    public String getMessage() { return "cancelled"; }
}
