/* Stand-in for Play services' Task: stand-ins complete it; listeners run on the main looper. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> m_kWaiting = new ArrayList<>();
    private boolean m_bComplete = false;
    private TResult m_kResult;
    private Exception m_kException;

    public synchronized boolean isSuccessful() { return m_bComplete && m_kException == null; }
    public synchronized TResult getResult() { return m_kResult; }
    public synchronized Exception getException() { return m_kException; }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> { if (m_kException != null) listener.onFailure(m_kException); });
    }

    public Task<TResult> setResult(TResult result) { return finish(result, null); }
    public Task<TResult> setException(Exception e) { return finish(null, e); }

    private synchronized Task<TResult> finish(TResult result, Exception e) {
        m_bComplete = true;
        m_kResult = result;
        m_kException = e;
        for (Runnable r : m_kWaiting) new Handler(Looper.getMainLooper()).post(r);
        m_kWaiting.clear();
        return this;
    }

    private synchronized Task<TResult> whenDone(Runnable r) {
        if (m_bComplete) new Handler(Looper.getMainLooper()).post(r); else m_kWaiting.add(r);
        return this;
    }
}
