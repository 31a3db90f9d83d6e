/*
 * Shows one web page at a time over the game, inside a view group chosen at Init (the activity's
 * content view when none is given). Init must run first, or showWebView does nothing. Each show
 * then runs on the UI thread, closes the page already shown, and adds a full-size web view. A
 * close from the page goes through closeWebView.
 */
package com.xl.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

/** A web view shown in the game's own view group ("subview"), over the game. */
public class XlWebView {
    static final String TAG = "XlWebView";
    Activity m_kActivity = null;
    ViewGroup m_ParentView = null;
    WebView m_kWebView = null;

    private static class Holder {
        static final XlWebView INSTANCE = new XlWebView();
    }

    public static XlWebView getInstance() {
        return Holder.INSTANCE;
    }

    public void Init(Activity _ac, ViewGroup _parent) {
        m_kActivity = _ac;
        m_ParentView = _parent != null ? _parent : (ViewGroup) _ac.findViewById(android.R.id.content);
        m_kWebView = null;
    }

    public void showWebView(final String _kUrl, final XlWebViewImp.EUITYPE _eType) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "showWebView: " + _kUrl);
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWebView();
                final WebView view = new WebView(m_kActivity);
                XlWebViewImp.setup(view, _eType, false, new XlWebViewImp.OnCloseListener() {
                    @Override
                    public void onClose() {
                        // A close from an older page that was already replaced is ignored, so it
                        // cannot remove the newer view.
                        if (m_kWebView == view) {
                            closeWebView();
                        }
                    }
                });
                m_ParentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                m_kWebView = view;
                view.loadUrl(_kUrl);
            }
        });
    }

    void closeWebView() {
        if (m_kWebView != null) {
            // Removing before destroying takes the view out of the layout, and clearing the field
            // makes a later close do nothing.
            m_ParentView.removeView(m_kWebView);
            m_kWebView.destroy();
            m_kWebView = null;
        }
    }
}
