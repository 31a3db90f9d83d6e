/*
 * Shows a web page in a fragment added over the activity's content view. The static helpers pack
 * the address, page type and transparency into the fragment's arguments and add it on the UI
 * thread. onCreateView reads them back, prepares the web view and loads the page. The page's close
 * removes the fragment, which destroys the web view together with its view.
 */
package com.xl.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** A web view in a fragment over the activity's content; the page's close removes it. */
public class XlWebViewFragment extends Fragment {
    static final String TAG = "XlWebViewFragment";
    WebView m_kWebView = null;

    public static void instanceView(Activity _ac, String _kUrl, XlWebViewImp.EUITYPE _eType) {
        // Without a transparency flag the page is not transparent.
        instanceView(_ac, _kUrl, _eType, false);
    }

    public static void instanceView(Activity _ac, String _kUrl, XlWebViewImp.EUITYPE _eType, boolean _bTransparent) {
        add(_ac, new XlWebViewFragment(), _kUrl, _eType, _bTransparent);
    }

    static void add(final Activity _ac, final XlWebViewFragment _fragment, String _kUrl, XlWebViewImp.EUITYPE _eType, boolean _bTransparent) {
        Log.i(TAG, "show: " + _kUrl);
        Bundle args = new Bundle();
        args.putString("weburl", _kUrl);
        args.putSerializable("ui_type", _eType);
        args.putBoolean("transparent", _bTransparent);
        // Arguments, unlike fields, come back when the system recreates the fragment.
        _fragment.setArguments(args);
        _ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, instead of throwing.
                _ac.getFragmentManager().beginTransaction().add(android.R.id.content, _fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        m_kWebView = new WebView(getActivity());
        XlWebViewImp.setup(m_kWebView, (XlWebViewImp.EUITYPE) args.getSerializable("ui_type"), args.getBoolean("transparent"),
                new XlWebViewImp.OnCloseListener() {
                    @Override
                    public void onClose() {
                        close();
                    }
                });
        m_kWebView.loadUrl(args.getString("weburl"));
        return m_kWebView;
    }

    void close() {
        // Once the fragment is removed, a repeated close does nothing.
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        m_kWebView.destroy();
        super.onDestroyView();
    }
}
