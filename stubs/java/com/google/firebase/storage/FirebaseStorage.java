/* Stand-in for Firebase Cloud Storage: the bucket's files live in memory. */
package com.google.firebase.storage;

public final class FirebaseStorage {
	private static final FirebaseStorage INSTANCE = new FirebaseStorage();

	public static FirebaseStorage getInstance() { return INSTANCE; }
	public StorageReference getReference(String path) { return new StorageReference(path); }
}
