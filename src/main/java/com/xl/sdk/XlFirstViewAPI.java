/*
 * Shows a queue of web pages one at a time over the game, with all state static. Callers fill
 * m_JsonArgsList, call Init with the activity and then showFirstView with the parent. showNext
 * drops pages already marked skipped, shows and counts the head page, and closePage (from the web
 * view's close callback or either button) removes it and calls showNext again. When the queue is
 * empty, the count and the last shown page's group are sent as firstview_finish and the count
 * resets.
 */
package com.xl.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xl.sdk.ibridge.GameAccountAPI;

import java.util.ArrayList;

/**
 * The first-view pages (mobile.fold): shown one after another over the game, each with the close
 * and skip buttons its flags give. A skipped page is not shown again; when the last page closes,
 * "firstview_finish" (group, pages shown) goes to the account layer.
 */
public class XlFirstViewAPI {
    static final String TAG = "XlFirstViewAPI";
    static final String PREFS_STORAGE = "XlFirstView";

    public static class SJsonArgs {
        public String kGroup = "";
        public int nId = 0;
        public String kUrl = "";
        public int nClose = 0;
        public int nSkip = 0;
        public int nNav_pos = 0;
        public int nNav_style = 0;
        public int nReOpen = 0;
    }

    /**
     * Consumed from the front: each page is removed when shown or found skipped, so the list holds
     * only pages not yet reached.
     */
    public static ArrayList<SJsonArgs> m_JsonArgsList = new ArrayList<>();
    static Activity m_kActivity = null;
    static ViewGroup m_ParentView = null;
    static FrameLayout m_kView = null;
    /**
     * Group of the most recently shown page; if no page was shown, the finish event carries the
     * previous value (initially empty).
     */
    static String m_kGroup = "";
    static int m_nShown = 0;

    public static void Init(Activity _ac) {
        // A new activity means any page view belongs to the old one, so the view and the count are
        // dropped; the same activity keeps both.
        if (m_kActivity != _ac) {
            m_kView = null;
            m_nShown = 0;
        }
        m_kActivity = _ac;
    }

    public static boolean OnCheckSkiped(Context _ctx, String _kGroup, int _nId) {
        SharedPreferences prefs = _ctx.getSharedPreferences(PREFS_STORAGE, Context.MODE_PRIVATE);
        // The key is group and id joined by an underscore, e.g. group "main" with id 3 gives
        // "main_3"; a missing key reads as not skipped.
        return prefs.getBoolean(_kGroup + "_" + _nId, false);
    }

    static void saveSkiped(SJsonArgs _args) {
        SharedPreferences prefs = m_kActivity.getSharedPreferences(PREFS_STORAGE, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(_args.kGroup + "_" + _args.nId, true).apply();
    }

    public static void showFirstView(ViewGroup _parent) {
        // While a page is open the call is ignored, so the running sequence isn't restarted.
        if (m_kActivity == null || m_kView != null) {
            return;
        }
        m_ParentView = _parent;
        showNext();
    }

    static void showNext() {
        // Example: with queue [A, B, C] and B skipped earlier, A shows (count 1); closing A drops
        // B here and shows C (count 2); closing C sends a count of 2.
        while (!m_JsonArgsList.isEmpty() && OnCheckSkiped(m_kActivity, m_JsonArgsList.get(0).kGroup, m_JsonArgsList.get(0).nId)) {
            m_JsonArgsList.remove(0);
        }
        if (m_JsonArgsList.isEmpty()) {
            Log.i(TAG, "finish: " + m_kGroup + " " + m_nShown);
            int nShown = m_nShown;
            m_nShown = 0;
            GameAccountAPI.getInstance().notifyOnEventListener("firstview_finish", m_kGroup, nShown);
            return;
        }
        final SJsonArgs args = m_JsonArgsList.remove(0);
        Log.i(TAG, "show: " + args.kGroup + " " + args.nId + " " + args.kUrl);
        m_kGroup = args.kGroup;
        m_nShown++;

        m_kView = new FrameLayout(m_kActivity);
        WebView web = new WebView(m_kActivity);
        XlWebViewImp.setup(web, XlWebViewImp.EUITYPE.NONE, false, new XlWebViewImp.OnCloseListener() {
            @Override
            public void onClose() {
                closePage();
            }
        });
        m_kView.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The buttons' bar: at the top (nav_pos 0) or the bottom, light (nav_style 0) or dark.
        LinearLayout bar = new LinearLayout(m_kActivity);
        // END gravity right-aligns the buttons, and skip is added first, so it sits left of close;
        // with neither flag set to 1 the bar is empty.
        bar.setGravity(Gravity.END);
        bar.setBackgroundColor(args.nNav_style == 0 ? 0xCCFFFFFF : 0xCC202020);
        if (args.nSkip == 1) {
            bar.addView(button("x_skip", args.nNav_style, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark only matters on later runs, since this page has already left the
                    // queue.
                    saveSkiped(args);
                    closePage();
                }
            }));
        }
        if (args.nClose == 1) {
            bar.addView(button("x_close", args.nNav_style, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            }));
        }
        m_kView.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                args.nNav_pos == 0 ? Gravity.TOP : Gravity.BOTTOM));
        m_ParentView.addView(m_kView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        web.loadUrl(args.kUrl);
    }

    static Button button(String _kText, int _nStyle, View.OnClickListener _listener) {
        Button btn = new Button(m_kActivity);
        btn.setText(XlUtil.GetStringResourceByName(m_kActivity, _kText));
        btn.setTextColor(_nStyle == 0 ? Color.BLACK : Color.WHITE);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setOnClickListener(_listener);
        return btn;
    }

    static void closePage() {
        if (m_kView == null) {
            return;
        }
        m_ParentView.removeView(m_kView);
        ((WebView) m_kView.getChildAt(0)).destroy();
        m_kView = null;
        showNext();
    }

    /**
     * Ignores its argument and clears every field, whichever activity is passed.
     */
    public static void onDestroy(Activity _ac) {
        if (m_kView != null) {
            m_ParentView.removeView(m_kView);
        }
        m_kView = null;
        m_JsonArgsList.clear();
        m_kActivity = null;
        m_ParentView = null;
        m_nShown = 0;
    }
}
