/* Stand-in for Firebase Cloud Storage's StorageReference. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class StorageReference {
	private static final Map<String, byte[]> s_kFiles = new HashMap<>();
	private final String m_kPath;

	StorageReference(String path) { m_kPath = path; }
	public Task<byte[]> putBytes(byte[] bytes) { s_kFiles.put(m_kPath, bytes); return done(bytes); }
	/**
	 * maxDownloadSizeBytes is ignored here, while Firebase fails a download larger than it.
	 */
	public Task<byte[]> getBytes(long maxDownloadSizeBytes) { return done(s_kFiles.get(m_kPath)); }
	public Task<byte[]> delete() { return done(s_kFiles.remove(m_kPath) == null ? null : new byte[0]); }
	private Task<byte[]> done(byte[] bytes) { return new Task<>(bytes, bytes == null ? new Exception("Object does not exist at " + m_kPath) : null); }
}
