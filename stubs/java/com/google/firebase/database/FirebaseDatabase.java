/*
 * Stand-in for the Firebase Realtime Database: one JSON-like tree (maps of values) in this
 * process's memory. Value listeners hear the current value when added and after each change at,
 * above or below their place, on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Handler m_kHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> m_kRoot = new HashMap<>();
    private final List<Object[]> m_kWatches = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object get(String path) {
        Object node = m_kRoot;
        for (String key : path.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node instanceof Map ? new HashMap<>((Map<?, ?>) node) : node;
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = m_kRoot;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) node.put(keys[i], next = new HashMap<String, Object>());
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value instanceof Map ? new HashMap<>((Map<String, Object>) value) : value);
        }
    }

    synchronized void changed(String path) {
        for (Object[] w : m_kWatches) {
            String at = (String) w[0];
            if (at.equals(path) || path.startsWith(at + "/") || at.startsWith(path + "/")) notify(at, (ValueEventListener) w[1]);
        }
    }

    synchronized void watch(String path, ValueEventListener listener) {
        m_kWatches.add(new Object[]{path, listener});
        notify(path, listener);
    }

    synchronized void unwatch(ValueEventListener listener) {
        m_kWatches.removeIf(w -> w[1] == listener);
    }

    private void notify(String path, ValueEventListener listener) {
        m_kHandler.post(() -> listener.onDataChange(new DataSnapshot(get(path))));
    }
}
