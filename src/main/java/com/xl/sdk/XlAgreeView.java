/*
 * Shows one modal terms panel over the game and reports when the player accepts it. Init must run
 * first: it stores the activity, the parent view (the activity's content view when none is given)
 * and the listener, and showAgreeView does nothing until then. showAgreeView builds the panel on
 * the UI thread and keeps it in m_kView. The OK button removes the panel, clears m_kView and calls
 * the listener with event 1, so a later showAgreeView can build a new panel.
 */
package com.xl.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** The terms the player agrees to, over the game; OK hides them and reports event 1. */
public class XlAgreeView {
    public interface OnEventListener {
        void onEventCall(int evtType, String... params);
    }

    static final String TAG = "XlAgreeView";
    Activity m_kActivity = null;
    ViewGroup m_ParentView = null;
    OnEventListener m_kListener = null;
    /**
     * Set while a panel is attached to m_ParentView; it is the guard against showing a second
     * panel.
     */
    View m_kView = null;

    /**
     * Holder is loaded only on the first getInstance call, and class initialisation makes that
     * single creation thread-safe without a lock.
     */
    private static class Holder {
        static final XlAgreeView INSTANCE = new XlAgreeView();
    }

    public static XlAgreeView getInstance() {
        return Holder.INSTANCE;
    }

    public void Init(Activity _ac, ViewGroup _parent, OnEventListener _listener) {
        m_kActivity = _ac;
        m_ParentView = _parent != null ? _parent : (ViewGroup) _ac.findViewById(android.R.id.content);
        m_kListener = _listener;
        m_kView = null;
    }

    public void showAgreeView() {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "showAgreeView");
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, on the UI thread, so two quick showAgreeView calls
                // still attach one panel.
                if (m_kView != null) {
                    return;
                }
                LinearLayout box = new LinearLayout(m_kActivity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setBackgroundColor(Color.WHITE);
                // Paddings here are raw pixels, not dp.
                box.setPadding(32, 32, 32, 32);
                TextView title = new TextView(m_kActivity);
                title.setText(XlUtil.GetStringResourceByName(m_kActivity, "x_agree_title"));
                title.setTextColor(Color.BLACK);
                title.setTextSize(20);
                box.addView(title);
                ScrollView scroll = new ScrollView(m_kActivity);
                TextView terms = new TextView(m_kActivity);
                terms.setText(XlUtil.GetStringResourceByName(m_kActivity, "x_agree_terms"));
                terms.setTextColor(Color.DKGRAY);
                scroll.addView(terms);
                // Height 0 with weight 1 lets the scrolling terms take the height the title and
                // button leave, so the button stays on screen however long the text is.
                box.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                Button ok = new Button(m_kActivity);
                ok.setText(XlUtil.GetStringResourceByName(m_kActivity, "x_ok"));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_ParentView.removeView(m_kView);
                        m_kView = null;
                        // The listener must be non-null here; Init stores it without a check.
                        m_kListener.onEventCall(1);
                    }
                });
                box.addView(ok);

                FrameLayout dim = new FrameLayout(m_kActivity);
                dim.setBackgroundColor(0x99000000);
                // Being clickable, the dimmed layer consumes taps so they don't reach the game
                // views beneath it.
                dim.setClickable(true);
                dim.setPadding(48, 48, 48, 48);
                dim.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                m_ParentView.addView(dim, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                m_kView = dim;
            }
        });
    }
}
