/* Stand-in for the Firebase Realtime Database's DatabaseReference: one place in the tree. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public final class DatabaseReference {
    private final FirebaseDatabase m_kDatabase;
    private final String m_kPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        m_kDatabase = database;
        m_kPath = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(m_kDatabase, m_kPath + "/" + key);
    }

    public Task<DataSnapshot> get() {
        Task<DataSnapshot> task = new Task<>();
        task.setResult(new DataSnapshot(m_kDatabase.get(m_kPath)));
        return task;
    }

    public Task<Void> setValue(Object value) {
        m_kDatabase.set(m_kPath, value);
        return changed(m_kPath);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) m_kDatabase.set(m_kPath + "/" + e.getKey(), e.getValue());
        return changed(m_kPath);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        m_kDatabase.watch(m_kPath, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        m_kDatabase.unwatch(listener);
    }

    private Task<Void> changed(String path) {
        m_kDatabase.changed(path);
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
