/* Stand-in for Firebase Realtime Database's DatabaseReference; updateChildren merges fields, a null removing its field. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class DatabaseReference {
	private static final Map<String, Object> s_kValues = new HashMap<>();
	private static final Map<String, ValueEventListener> s_kListeners = new HashMap<>();
	private final String m_kPath;

	DatabaseReference(String path) { m_kPath = path; }
	public Task<Object> get() { return new Task<>(s_kValues.get(m_kPath), null); }
	public void removeEventListener(ValueEventListener listener) { s_kListeners.values().remove(listener); }

	public Task<Void> setValue(Object value) {
		s_kValues.put(m_kPath, value);
		if (s_kListeners.containsKey(m_kPath)) s_kListeners.get(m_kPath).onDataChange(s_kValues.get(m_kPath));
		return new Task<>(null, null);
	}

	@SuppressWarnings("unchecked")
	public Task<Void> updateChildren(Map<String, Object> update) {
		Map<String, Object> fields = new HashMap<>();
		if (s_kValues.get(m_kPath) instanceof Map) fields.putAll((Map<String, Object>) s_kValues.get(m_kPath));
		fields.putAll(update);
		fields.values().remove(null);
		return setValue(fields);
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		// Holds one listener per path here, a new one replacing the last, while Firebase keeps
		// them all and also notifies listeners on parent paths.
		s_kListeners.put(m_kPath, listener);
		listener.onDataChange(s_kValues.get(m_kPath));
		return listener;
	}
}
