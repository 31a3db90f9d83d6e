/*
 * Shows the challenge in a WebView added over the activity's content and turns the page's final
 * redirect into one listener event. Init must load the URL first, and a listener must be set
 * before a result arrives, because finish calls it directly.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xl.sdk.XlUtil;

/** The reCAPTCHA page (xlrecaptcha_url) over the game; it ends at xlrecaptcha://result?token= or ?error=. */
public class RecaptchaMgr {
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
		// A different activity gets a fresh instance, so Init and setOnEventListener must run
		// again for it.
		if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new RecaptchaMgr(activity);
		return m_Inst;
	}

	public void Init() {
		m_kUrl = XlUtil.GetStringResourceByName(m_kActivity, "xlrecaptcha_url");
	}

	public void setOnEventListener(OnEventListener listener) {
		m_kListener = listener;
	}

	public void WebviewRecaptcha(int mode) {
		// Runs on the UI thread. Any view left from an earlier call is removed first, so at most
		// one exists at a time.
		m_kActivity.runOnUiThread(() -> {
			onDestroy();
			m_kWebView = new WebView(m_kActivity);
			m_kWebView.getSettings().setJavaScriptEnabled(true);
			m_kWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Ordinary page URLs return false and load as usual; only the xlrecaptcha
					// scheme ends the flow.
					if (!url.startsWith("xlrecaptcha:")) return false;
					Uri uri = Uri.parse(url);
					String token = uri.getQueryParameter("token");
					// A token produces XLSDK_RECAPTCHA_SUCC with the token. Otherwise
					// XLSDK_RECAPTCHA_FAIL carries the error parameter, which is null when it is
					// absent.
					finish(token == null ? "XLSDK_RECAPTCHA_FAIL" : "XLSDK_RECAPTCHA_SUCC", token == null ? uri.getQueryParameter("error") : token);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					finish("XLSDK_RECAPTCHA_FAIL", description);
				}
			});
			// -1 by -1 is MATCH_PARENT in both directions, so the view covers the whole content
			// area.
			m_kActivity.addContentView(m_kWebView, new ViewGroup.LayoutParams(-1, -1));
			// Mode is sent as a query parameter: mode 1 loads m_kUrl + "?mode=1".
			m_kWebView.loadUrl(m_kUrl + "?mode=" + mode);
		});
	}

	private void finish(String event, String param) {
		// The view is removed before the listener runs, so the listener can start a new challenge.
		onDestroy();
		m_kListener.onEventCall(event, param);
	}

	public void onDestroy() {
		if (m_kWebView == null) return;
		((ViewGroup) m_kWebView.getParent()).removeView(m_kWebView);
		m_kWebView.destroy();
		m_kWebView = null;
	}
}
