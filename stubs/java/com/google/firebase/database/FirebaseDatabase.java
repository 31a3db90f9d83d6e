/* Stand-in for Firebase Realtime Database: values in memory; a place's listener hears its value when added and on changes. */
package com.google.firebase.database;

public final class FirebaseDatabase {
	private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

	public static FirebaseDatabase getInstance() { return INSTANCE; }
	public DatabaseReference getReference(String path) { return new DatabaseReference(path); }
}
