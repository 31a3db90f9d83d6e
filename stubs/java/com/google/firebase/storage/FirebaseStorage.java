/* Stand-in for Firebase Cloud Storage: the bucket lives in this process's memory. */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    final Map<String, byte[]> m_kFiles = new HashMap<>();

    public static FirebaseStorage getInstance() { return INSTANCE; }
    public StorageReference getReference(String path) { return new StorageReference(this, path); }
}
