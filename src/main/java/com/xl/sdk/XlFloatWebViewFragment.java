/*
 * Shows the account web page in a fragment and lets that page pick files and use the camera. show
 * creates a new fragment, records it in m_Inst and adds it. onCreateView installs a chrome client
 * that stores the page's pending request in a field and starts the system step from the game's
 * activity. The game must pass its onActivityResult and onRequestPermissionsResult calls to
 * getInstance()'s fragment, which answers the stored request once and clears it.
 */
package com.xl.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The account layer's web view in a fragment over the game. A page's file upload and camera use
 * come back through the game's activity results and permission results, handed on here.
 */
public class XlFloatWebViewFragment extends XlWebViewFragment {
    static final int REQ_FILE_CHOOSER = 6101;
    static final int REQ_PERMISSION = 6102;
    /**
     * Latest shown fragment; onDestroy clears it only if it still points to the fragment being
     * destroyed, so an older fragment ending does not lose a newer one.
     */
    static XlFloatWebViewFragment m_Inst = null;
    ValueCallback<Uri[]> m_kFileCallback = null;
    PermissionRequest m_kPermissionRequest = null;

    public static XlFloatWebViewFragment getInstance() {
        return m_Inst;
    }

    public static void show(Activity _ac, String _kUrl, XlWebViewImp.EUITYPE _eType, boolean _bTransparent) {
        m_Inst = new XlFloatWebViewFragment();
        add(_ac, m_Inst, _kUrl, _eType, _bTransparent);
    }

    /** The game is going away: the open page goes with it. */
    public static void onDestroy(Activity _ac) {
        if (m_Inst != null) {
            m_Inst.close();
            m_Inst = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView, this replaces any chrome client set earlier on the same
        // web view.
        m_kWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                m_kFileCallback = filePathCallback;
                getActivity().startActivityForResult(fileChooserParams.createIntent(), REQ_FILE_CHOOSER);
                // Returning true tells the WebView the callback will be answered; onActivityResult
                // answers it, with null when the picker was cancelled.
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                m_kPermissionRequest = request;
                // Only CAMERA is requested, whatever the page asked for; on grant, every resource
                // the page named is granted.
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_PERMISSION);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_FILE_CHOOSER && m_kFileCallback != null) {
            m_kFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            m_kFileCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSION && m_kPermissionRequest != null) {
            // Only one permission is requested, so the first result decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                m_kPermissionRequest.grant(m_kPermissionRequest.getResources());
            } else {
                m_kPermissionRequest.deny();
            }
            m_kPermissionRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        if (m_Inst == this) {
            m_Inst = null;
        }
        super.onDestroy();
    }
}
