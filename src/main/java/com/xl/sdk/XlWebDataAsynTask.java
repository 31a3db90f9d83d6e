/*
 * Runs one HTTP GET or form POST on a shared thread pool and hands the body, as UTF-8 text, to a
 * listener on the main thread, optionally covering the screen with the XlUtil loading overlay
 * meanwhile. The method and the overlay flag are fixed at construction. The listener can be set
 * before execute or while the request runs. Any failure becomes an empty string, so callers cannot
 * tell an error from an empty response.
 */
package com.xl.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A web request off the main thread; its answer, or "" on an error, reaches the listener on the main looper. */
public class XlWebDataAsynTask {
    private static final String TAG = "XlWebDataAsynTask";
    /**
     * A cached pool creates threads as needed and is shared by all instances, so concurrent
     * requests do not wait for each other.
     */
    private static final ExecutorService m_kExecutor = Executors.newCachedThreadPool();

    public enum eMethodType {
        Java_Get,
        Java_Post
    }

    public interface OnLoginTaskListener {
        void onCompleted(String result);
    }

    private final Activity m_kActivity;
    private final eMethodType m_eMethod;
    private final boolean m_bShowProgress;
    private OnLoginTaskListener m_kListener = null;

    public XlWebDataAsynTask(Activity activity) {
        // Defaults to GET with the overlay shown.
        this(activity, eMethodType.Java_Get, true);
    }

    public XlWebDataAsynTask(Activity activity, boolean bShowProgress) {
        this(activity, eMethodType.Java_Get, bShowProgress);
    }

    public XlWebDataAsynTask(Activity activity, eMethodType method, boolean bShowProgress) {
        m_kActivity = activity;
        m_eMethod = method;
        m_bShowProgress = bShowProgress;
    }

    public void setOnLoginTaskListener(OnLoginTaskListener listener) {
        m_kListener = listener;
    }

    public void execute(String url) {
        // An empty form body, which a GET ignores anyway.
        execute(url, "");
    }

    public void execute(String url, String formData) {
        // Shown before the request and hidden on the main thread just before the listener runs.
        if (m_bShowProgress) XlUtil.ShowLoadingProgress(m_kActivity, "");
        m_kExecutor.execute(() -> {
            // The form data is sent as a body only for POST, where even an empty string is sent; a
            // GET sends no body.
            byte[] data = http(url, m_eMethod == eMethodType.Java_Post ? formData : null, "application/x-www-form-urlencoded; charset=utf-8");
            String result = data == null ? "" : new String(data, StandardCharsets.UTF_8);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (m_bShowProgress) XlUtil.HideLoadingProgress(m_kActivity);
                // The listener is read only when the answer arrives, so one set after execute but
                // before then is still called.
                if (m_kListener != null) m_kListener.onCompleted(result);
            });
        });
    }

    /** GET, or POST of body; the answer's bytes, or null on an error. */
    static byte[] http(String url, String body, String contentType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Enabling output makes HttpURLConnection send a POST; without a body, the request
            // stays a GET.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getInputStream throws for HTTP error statuses such as 404 or 500, so those also end
            // in null.
            try (InputStream in = conn.getInputStream()) {
                XlUtil.copyStream(in, out);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + url + " " + e.getLocalizedMessage());
            return null;
        }
    }
}
