package com.xl.sdk.ibridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xl.sdk.XlUtil;

/**
 * The reCAPTCHA challenge for XLSDK: the game's challenge page (setting xlrecaptcha_url) in a web
 * view over the game. The page ends by opening xlrecaptcha://result?token=... (or ?error=...);
 * the listener hears XLSDK_RECAPTCHA_SUCC with the token, or XLSDK_RECAPTCHA_FAIL with the reason.
 */
public class RecaptchaMgr {
    private static final String TAG = "RecaptchaMgr";

    public interface OnEventListener {
        void onEventCall(String funcName, String... params);
    }

    private static RecaptchaMgr m_Inst = null;
    private final Activity m_kActivity;
    private OnEventListener m_kListener = null;
    private String m_kUrl = "";
    private WebView m_kWebView = null;

    private RecaptchaMgr(Activity activity) {
        m_kActivity = activity;
    }

    public static RecaptchaMgr getInstance(Activity activity) {
        if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new RecaptchaMgr(activity);
        return m_Inst;
    }

    public void Init() {
        m_kUrl = XlUtil.GetStringResourceByName(m_kActivity, "xlrecaptcha_url");
    }

    public void setOnEventListener(OnEventListener listener) {
        m_kListener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void WebviewRecaptcha(int mode) {
        m_kActivity.runOnUiThread(() -> {
            close();
            m_kWebView = new WebView(m_kActivity);
            m_kWebView.getSettings().setJavaScriptEnabled(true);
            m_kWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    if (!"xlrecaptcha".equals(uri.getScheme())) return false;
                    String token = uri.getQueryParameter("token");
                    if (token != null && !token.isEmpty()) {
                        finish("XLSDK_RECAPTCHA_SUCC", token);
                    } else {
                        finish("XLSDK_RECAPTCHA_FAIL", String.valueOf(uri.getQueryParameter("error")));
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    finish("XLSDK_RECAPTCHA_FAIL", description);
                }
            });
            m_kActivity.addContentView(m_kWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            m_kWebView.loadUrl(Uri.parse(m_kUrl).buildUpon().appendQueryParameter("mode", String.valueOf(mode)).build().toString());
        });
    }

    private void finish(String event, String param) {
        Log.i(TAG, event + ": " + param);
        close();
        if (m_kListener != null) m_kListener.onEventCall(event, param);
    }

    private void close() {
        if (m_kWebView == null) return;
        ((ViewGroup) m_kWebView.getParent()).removeView(m_kWebView);
        m_kWebView.destroy();
        m_kWebView = null;
    }

    public void onDestroy() {
        close();
    }
}
