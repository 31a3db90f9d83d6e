/* Stand-in for Firebase Cloud Storage's StorageReference: one object in the bucket. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public final class StorageReference {
    private final FirebaseStorage m_kStorage;
    private final String m_kPath;

    StorageReference(FirebaseStorage storage, String path) {
        m_kStorage = storage;
        m_kPath = path;
    }

    public Task<Void> putBytes(byte[] bytes) {
        synchronized (m_kStorage) {
            m_kStorage.m_kFiles.put(m_kPath, bytes.clone());
        }
        return new Task<Void>().setResult(null);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        synchronized (m_kStorage) {
            byte[] bytes = m_kStorage.m_kFiles.get(m_kPath);
            if (bytes == null || bytes.length > maxDownloadSizeBytes) return missing();
            return new Task<byte[]>().setResult(bytes.clone());
        }
    }

    public Task<Void> delete() {
        synchronized (m_kStorage) {
            return m_kStorage.m_kFiles.remove(m_kPath) == null ? missing() : new Task<Void>().setResult(null);
        }
    }

    private <T> Task<T> missing() {
        return new Task<T>().setException(new Exception("Object does not exist or is too large: " + m_kPath));
    }
}
