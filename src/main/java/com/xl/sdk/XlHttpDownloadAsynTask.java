/*
 * Fetches a URL's body with XlWebDataAsynTask.http and gives it to the listener on the main
 * thread.
 */
package com.xl.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Downloads a file's bytes (none when it fails); execute reports them on the main looper. */
public class XlHttpDownloadAsynTask {

    public interface OnTaskListener {
        void onCompleted(byte[] mBuff);
    }

    private OnTaskListener m_kListener = null;

    public XlHttpDownloadAsynTask(Activity activity) {
    }

    public void setOnTaskListener(OnTaskListener listener) {
        m_kListener = listener;
    }

    /**
     * Blocks until the request ends, so call it off the main thread; a failed request yields an
     * empty array, never null.
     */
    public byte[] DownloadFile(String url) {
        byte[] data = XlWebDataAsynTask.http(url, null, null);
        return data == null ? new byte[0] : data;
    }

    public void execute(String url) {
        // Each call starts its own thread; the listener must be set before the result is posted.
        new Thread(() -> {
            byte[] data = DownloadFile(url);
            new Handler(Looper.getMainLooper()).post(() -> m_kListener.onCompleted(data));
        }).start();
    }
}
