package com.xl.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads a file's bytes: DownloadFile on the calling thread, execute off the main thread with
 * the bytes reported to the listener on the main looper. A failed download gives no bytes.
 */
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

    public byte[] DownloadFile(String url) {
        byte[] data = XlWebDataAsynTask.http(url, null, null);
        return data == null ? new byte[0] : data;
    }

    public void execute(final String url) {
        new Thread(() -> {
            final byte[] data = DownloadFile(url);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (m_kListener != null) m_kListener.onCompleted(data);
            });
        }).start();
    }
}
