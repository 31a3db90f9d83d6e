/*
 * initWithBuilder creates the single instance that getInstance returns; getInstance returns null
 * before then. The Builder stays referenced, so its timeout, token provider and logging flag are
 * read on every request. Each public execute method packages one request as a Call, and run
 * performs it on a pooled thread and posts the outcome. send does one HTTP exchange and turns any
 * failure, an HTTP error status included, into an IOException, which is what the form post's loop
 * over base URLs reacts to.
 */
package com.xl.sdk.ibridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xl.sdk.XlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * HTTP client of the coresdk portal and the XL server. Requests run off the main thread and their
 * results reach the listener on the main looper. Every request carries the token provider's
 * Authorization value; form posts take a path that is tried against each base URL in turn.
 */
public class WebAPIHandler {
    static final String TAG = "WebAPIHandler";

    /**
     * getAccessToken is called on the worker thread before every request; a null or empty value
     * sends no Authorization header.
     */
    public interface TokenProvider {
        String getAccessToken();
        String refreshTokenSync();
    }

    public interface OnTaskListener {
        void onCompleted(String result);
        void onFailed(Throwable e);
    }

    /**
     * Its fields are package-private and read directly by the handler. The defaults are a 30000 ms
     * timeout, used for both connect and read, no base URLs, no token provider and no debug
     * logging.
     */
    public static class Builder {
        boolean m_bDebugLogging = false;
        int m_nTimeoutMs = 30000;
        List<String> m_BaseUrls = new ArrayList<>();
        TokenProvider m_TokenProvider = null;

        public Builder setDebugLogging(boolean debugLogging) {
            m_bDebugLogging = debugLogging;
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            m_nTimeoutMs = timeoutMs;
            return this;
        }

        public Builder setInitialBaseUrls(List<String> baseUrls) {
            // Copied, so later changes to the caller's list do not reach the handler.
            m_BaseUrls = new ArrayList<>(baseUrls);
            return this;
        }

        public Builder setTokenProvider(TokenProvider tokenProvider) {
            m_TokenProvider = tokenProvider;
            return this;
        }
    }

    /**
     * Each initWithBuilder call replaces the instance.
     */
    private static WebAPIHandler m_Inst = null;

    private final Builder m_Builder;
    /**
     * setBaseUrls swaps in a whole new list, so worker threads see either the old list or the new
     * one; a form post reads it once.
     */
    private volatile List<String> m_BaseUrls;
    /**
     * Each request runs on a pool thread, and idle threads are reused.
     */
    private final Executor m_Executor = Executors.newCachedThreadPool();
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());

    private WebAPIHandler(Builder builder) {
        m_Builder = builder;
        m_BaseUrls = builder.m_BaseUrls;
    }

    public static void initWithBuilder(Builder builder) {
        m_Inst = new WebAPIHandler(builder);
    }

    public static WebAPIHandler getInstance() {
        return m_Inst;
    }

    public void setBaseUrls(List<String> baseUrls) {
        Log.i(TAG, "setBaseUrls: " + baseUrls);
        m_BaseUrls = new ArrayList<>(baseUrls);
    }

    /** base and path joined by one "/", then the params URL-encoded as the query. */
    public static String buildUrlWithParams(String base, String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base);
        // Trailing slashes are stripped and exactly one "/" is added: base "host/api//" with path
        // "v1/login" gives "host/api/v1/login". With an empty path nothing is stripped.
        if (path != null && !path.isEmpty()) {
            while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') sb.setLength(sb.length() - 1);
            sb.append(path.startsWith("/") ? "" : "/").append(path);
        }
        if (params != null && !params.isEmpty()) {
            // With params {q: "a b"} the result above becomes "host/api/v1/login?q=a+b"; "&" is
            // used instead of "?" when the URL already has a query.
            sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(encode(params));
        }
        return sb.toString();
    }

    public void executeGetWithFailover(final String url, final Map<String, Object> headers, final OnTaskListener listener) {
        // Sends one GET to the given URL; no other base URL is tried.
        run(listener, () -> send("GET", url, headers, null, null));
    }

    public void executePostJsonWithFailover(final String url, final Map<String, Object> headers, final String json, final OnTaskListener listener) {
        run(listener, () -> send("POST", url, headers, json, "application/json; charset=UTF-8"));
    }

    public void executePostFormWithFailover(final String path, final Map<String, Object> values, final OnTaskListener listener) {
        // The list is taken before queuing, so a concurrent setBaseUrls cannot change it mid-loop.
        // The form is encoded once on the caller's thread and reused for each base.
        final List<String> baseUrls = m_BaseUrls;
        final String form = encode(values);
        run(listener, () -> {
            // With no base URLs, this exception is what the listener receives.
            IOException last = new IOException("no base URL for " + path);
            for (String base : baseUrls) {
                try {
                    // The first success returns. An IOException moves on to the next base: with
                    // two bases, an HTTP 503 from the first tries the second, and if both fail the
                    // second's exception is reported.
                    return send("POST", buildUrlWithParams(base, path, null), null, form, "application/x-www-form-urlencoded");
                } catch (IOException e) {
                    Log.i(TAG, "failover: " + base + path + " " + e);
                    last = e;
                }
            }
            throw last;
        });
    }

    private interface Call {
        String call() throws IOException;
    }

    /**
     * The listener is always called on the main looper; only an IOException becomes onFailed.
     */
    private void run(final OnTaskListener listener, final Call request) {
        m_Executor.execute(() -> {
            try {
                final String result = request.call();
                m_MainHandler.post(() -> listener.onCompleted(result));
            } catch (final IOException e) {
                m_MainHandler.post(() -> listener.onFailed(e));
            }
        });
    }

    /**
     * Request properties must be set before getOutputStream or getResponseCode, since
     * HttpURLConnection connects at either call. Caller headers are applied last, so one with the
     * same key replaces Authorization or Content-Type.
     */
    private String send(String method, String url, Map<String, Object> headers, String body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(m_Builder.m_nTimeoutMs);
            conn.setReadTimeout(m_Builder.m_nTimeoutMs);
            String token = m_Builder.m_TokenProvider == null ? "" : m_Builder.m_TokenProvider.getAccessToken();
            if (token != null && !token.isEmpty()) conn.setRequestProperty("Authorization", token);
            if (contentType != null) conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            if (m_Builder.m_bDebugLogging) Log.d(TAG, method + " " + url + " headers: " + conn.getRequestProperties());
            if (body != null) {
                // Output must be enabled before writing the body; the body is sent as UTF-8 bytes.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // A status of 400 or more becomes an IOException without reading the error body, which
            // is what lets failover treat it as a failed base.
            if (status >= 400) throw new IOException("HTTP " + status + " " + url);
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                XlUtil.copyStream(in, result);
            }
            if (m_Builder.m_bDebugLogging) Log.d(TAG, method + " " + url + " status: " + status);
            return result.toString(StandardCharsets.UTF_8.name());
        } finally {
            // The connection is disconnected on every path, success or failure.
            conn.disconnect();
        }
    }

    /**
     * Keys and values are form-encoded as UTF-8 and joined with '&', in the map's iteration order;
     * e.g. {a: 1, b: "x y"} gives "a=1&b=x+y". A null value becomes "null", and an empty map gives
     * "".
     */
    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /** The key=value pairs of a URL's path segments and query, decoded. */
    public static class URLPathCollection {
        private final Map<String, String> m_Values = new HashMap<>();

        public static URLPathCollection parse(String url) {
            URLPathCollection collection = new URLPathCollection();
            if (url == null) return collection;
            int start = url.indexOf("://");
            for (String part : url.substring(start < 0 ? 0 : start + 3).split("[/?&#]")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    collection.m_Values.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return collection;
        }

        public String getValue(String key) {
            // Returns null when the key was not present.
            return m_Values.get(key);
        }
    }
}
