/* Stand-in for Play services' Task: stand-ins hand it back done, and listeners run at once. */
package com.google.android.gms.tasks;

public class Task<TResult> {
	private final TResult m_kResult;
	private final Exception m_kException;

	public Task(TResult result, Exception e) { m_kResult = result; m_kException = e; }
	public boolean isSuccessful() { return m_kException == null; }
	public TResult getResult() { return m_kResult; }
	public Exception getException() { return m_kException; }
	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> l) { l.onComplete(this); return this; }
	public Task<TResult> addOnFailureListener(OnFailureListener l) { if (m_kException != null) l.onFailure(m_kException); return this; }
}
