/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks): the result of an
 * asynchronous call. The stand-ins that start the work complete it with setResult or setException;
 * listeners run on the main looper, as the real ones do.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler m_kHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> m_kWaiting = new ArrayList<>();
    private boolean m_bComplete = false;
    private TResult m_kResult;
    private Exception m_kException;

    public synchronized boolean isSuccessful() {
        return m_bComplete && m_kException == null;
    }

    public synchronized TResult getResult() {
        return m_kResult;
    }

    public synchronized Exception getException() {
        return m_kException;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenDone(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenDone(() -> {
            if (m_kException != null) listener.onFailure(m_kException);
        });
        return this;
    }

    public void setResult(TResult result) {
        finish(result, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private synchronized void finish(TResult result, Exception e) {
        m_bComplete = true;
        m_kResult = result;
        m_kException = e;
        for (Runnable r : m_kWaiting) m_kHandler.post(r);
        m_kWaiting.clear();
    }

    private synchronized void whenDone(Runnable r) {
        if (m_bComplete) {
            m_kHandler.post(r);
        } else {
            m_kWaiting.add(r);
        }
    }
}
