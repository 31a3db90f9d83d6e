/*
 * Stand-in for the Firebase Realtime Database: each place's value (a map of fields, or a plain
 * value) lives in this process's memory; its listeners hear the value when added and after each
 * change, on the main looper.
 */
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() { return INSTANCE; }
    public DatabaseReference getReference(String path) { return new DatabaseReference(path); }
}
