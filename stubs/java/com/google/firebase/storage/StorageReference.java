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
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        Task<byte[]> task = new Task<>();
        byte[] bytes;
        synchronized (m_kStorage) {
            bytes = m_kStorage.m_kFiles.get(m_kPath);
        }
        if (bytes == null) {
            task.setException(new Exception("Object does not exist at location: " + m_kPath));
        } else if (bytes.length > maxDownloadSizeBytes) {
            task.setException(new Exception("Object is larger than the maximum download size"));
        } else {
            task.setResult(bytes.clone());
        }
        return task;
    }

    public Task<Void> delete() {
        Task<Void> task = new Task<>();
        boolean existed;
        synchronized (m_kStorage) {
            existed = m_kStorage.m_kFiles.remove(m_kPath) != null;
        }
        if (existed) {
            task.setResult(null);
        } else {
            task.setException(new Exception("Object does not exist at location: " + m_kPath));
        }
        return task;
    }
}
