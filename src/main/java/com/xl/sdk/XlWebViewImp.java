package com.xl.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xl.sdk.ibridge.JXLSDKInterface;
import com.xl.sdk.ibridge.JXLSDKMgr;
import com.xl.sdk.ibridge.ZCoreSDK;

/**
 * What every SDK web view shares: its settings, and the page results. A page reports by
 * navigating to the app's URL scheme (a deep link for the account layer), to
 * xlsdk://event/NAME?msg=TEXT[&close=1], xlsdk://consent?mode=MODE or xlsdk://close.
 */
public class XlWebViewImp {
    static final String TAG = "XlWebViewImp";

    public enum EUITYPE {
        NONE,
        EU_CONSENT_MODE
    }

    /** Closes the view that shows the page. */
    public interface OnCloseListener {
        void onClose();
    }

    /** Prepares the web view; the consent page and transparent views show the game behind. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(WebView view, EUITYPE type, boolean transparent, final OnCloseListener closer) {
        view.getSettings().setJavaScriptEnabled(true);
        if (transparent || type == EUITYPE.EU_CONSENT_MODE) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ZCoreSDK has no URL scheme: its account-removal page returns to the package name
                // it was given, and the session ends as OnLogout(1) ends it.
                JXLSDKInterface sdk = JXLSDKMgr.GetSDK();
                if (sdk instanceof ZCoreSDK && url.equals(view.getContext().getPackageName() + "://logout")) {
                    closer.onClose();
                    sdk.OnLogout(1);
                    return true;
                }
                return handleUrl(url, closer);
            }
        });
    }

    /** True when the address is a page result (handled here), false for a page to load. */
    public static boolean handleUrl(String url, OnCloseListener closer) {
        Log.i(TAG, "handleUrl: " + url);
        JXLSDKInterface sdk = JXLSDKMgr.GetSDK();
        Uri uri = Uri.parse(url);
        String scheme = sdk == null ? "" : sdk.getUrlScheme();
        if (scheme != null && !scheme.isEmpty() && scheme.equalsIgnoreCase(uri.getScheme())) {
            closer.onClose();
            if (XlAccountAPI.m_Inst != null) {
                XlAccountAPI.m_Inst.ParsingDeepLink(new Intent(Intent.ACTION_VIEW, uri), false);
            }
            return true;
        }
        if (!"xlsdk".equals(uri.getScheme())) {
            return false;
        }
        switch (String.valueOf(uri.getHost())) {
            case "event": {
                String msg = uri.getQueryParameter("msg");
                if (sdk != null) {
                    sdk.callAccountNotifyOnEventListener(uri.getLastPathSegment(), msg == null ? "" : msg);
                }
                if ("1".equals(uri.getQueryParameter("close"))) {
                    closer.onClose();
                }
                break;
            }
            case "consent": {
                if (sdk != null) {
                    sdk.SaveEUConsentMode(uri.getQueryParameter("mode"));
                }
                closer.onClose();
                break;
            }
            case "close":
                closer.onClose();
                break;
        }
        return true;
    }
}
