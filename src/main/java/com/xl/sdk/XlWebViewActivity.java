package com.xl.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

/**
 * A web view in its own activity. Extras: "weburl", "ui_type" (XlWebViewImp.EUITYPE) and
 * "transparent" (the game shows around the page). Closing the page finishes it with RESULT_OK.
 */
public class XlWebViewActivity extends Activity {
    static final String TAG = "XlWebViewActivity";
    WebView m_kWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String kUrl = getIntent().getStringExtra("weburl");
        XlWebViewImp.EUITYPE eType = (XlWebViewImp.EUITYPE) getIntent().getSerializableExtra("ui_type");
        boolean bTransparent = getIntent().getBooleanExtra("transparent", false);
        Log.i(TAG, "onCreate: " + kUrl);
        m_kWebView = new WebView(this);
        if (!bTransparent) {
            // The theme is translucent: a page that is not transparent gets a plain background.
            getWindow().getDecorView().setBackgroundColor(0xFFFFFFFF);
        }
        XlWebViewImp.setup(m_kWebView, eType, bTransparent, new XlWebViewImp.OnCloseListener() {
            @Override
            public void onClose() {
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(m_kWebView);
        m_kWebView.loadUrl(kUrl);
    }

    @Override
    protected void onDestroy() {
        m_kWebView.destroy();
        super.onDestroy();
    }
}
