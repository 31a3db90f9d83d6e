/*
 * Runs an HTTP GET on a shared cached thread pool and posts the body to the listener through the
 * activity's UI thread. execute builds the address and get does the blocking request. get returns
 * "" on any exception or on a status of 400 and up. The listener is read only when the result is
 * posted, and with none set the body is dropped.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.util.Log;

import com.xl.sdk.XlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One HTTP request off the main thread; the body reaches the listener on the main looper, "" on a
 * network error or a failed status.
 */
public class ZCoreHttpAsynTask {
    static final String TAG = "ZCoreHttpAsynTask";

    public enum eMethodType { Get }

    public interface OnTaskListener {
        void onCompleted(String result);
    }

    /**
     * Shared by every task; idle threads are reused and new ones are made as needed, so one slow
     * request does not hold up another.
     */
    private static final Executor m_Executor = Executors.newCachedThreadPool();
    private final Activity m_kActivity;
    private final eMethodType m_eMethod;
    private OnTaskListener m_Listener = null;

    public ZCoreHttpAsynTask(Activity activity, eMethodType method) {
        m_kActivity = activity;
        m_eMethod = method;
    }

    public void setOnTaskListener(OnTaskListener listener) {
        m_Listener = listener;
    }

    // data, when given, is the query of the GET request.
    public void execute(final String url, final String data) {
        m_Executor.execute(new Runnable() {
            @Override
            public void run() {
                final String result = get(data == null || data.isEmpty() ? url : url + "?" + data);
                m_kActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Listener != null) m_Listener.onCompleted(result);
                    }
                });
            }
        });
    }

    private String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Reading the response code sends the request; a 4xx or 5xx answer is logged and
            // turned into "" without its body being read.
            if (conn.getResponseCode() >= 400) {
                Log.i(TAG, m_eMethod + " " + url + " status: " + conn.getResponseCode());
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                XlUtil.copyStream(in, out);
            }
            // The bytes are gathered first and decoded once as UTF-8, so multi-byte characters
            // split across reads stay whole.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Log.i(TAG, m_eMethod + " " + url + " failed: " + e);
            return "";
        }
    }
}
