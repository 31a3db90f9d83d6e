/* Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DatabaseReference {
    private static final Map<String, Object> s_kValues = new HashMap<>();
    private static final Map<ValueEventListener, String> s_kListeners = new HashMap<>();
    private final String m_kPath;

    DatabaseReference(String path) { m_kPath = path; }
    public DatabaseReference child(String key) { return new DatabaseReference(m_kPath + "/" + key); }
    public Task<DataSnapshot> get() { return new Task<DataSnapshot>().setResult(snapshot()); }

    private DataSnapshot snapshot() {
        synchronized (s_kValues) {
            Object v = s_kValues.get(m_kPath);
            return new DataSnapshot(v instanceof Map ? new HashMap<>((Map<?, ?>) v) : v);
        }
    }

    public Task<Void> setValue(Object value) {
        synchronized (s_kValues) {
            if (value == null) s_kValues.remove(m_kPath); else s_kValues.put(m_kPath, value);
        }
        return changed();
    }

    /** A null value removes its field. */
    @SuppressWarnings("unchecked")
    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (s_kValues) {
            Object v = s_kValues.get(m_kPath);
            Map<String, Object> fields = v instanceof Map ? new HashMap<>((Map<String, Object>) v) : new HashMap<>();
            for (Map.Entry<String, Object> e : update.entrySet()) {
                if (e.getValue() == null) fields.remove(e.getKey()); else fields.put(e.getKey(), e.getValue());
            }
            s_kValues.put(m_kPath, fields);
        }
        return changed();
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (s_kValues) {
            s_kListeners.put(listener, m_kPath);
        }
        tell(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (s_kValues) {
            s_kListeners.remove(listener);
        }
    }

    private void tell(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot()));
    }

    private Task<Void> changed() {
        List<ValueEventListener> listeners = new ArrayList<>();
        synchronized (s_kValues) {
            for (Map.Entry<ValueEventListener, String> e : s_kListeners.entrySet()) {
                if (e.getValue().equals(m_kPath)) listeners.add(e.getKey());
            }
        }
        for (ValueEventListener l : listeners) tell(l);
        return new Task<Void>().setResult(null);
    }
}
