/*
 * Keeps at most one ball view over the game, rebuilt on each visibility call. Init stores the
 * activity, the parent (the content view when null) and the listener. setFloatBallVisible runs on
 * the UI thread: it always removes the current ball first and, unless hiding, adds a new one on
 * the chosen side. m_kBall is the only record of the ball, so isFloatBallShow and hide both read
 * it.
 */
package com.xl.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A small ball over the game at its left (mode 0) or right edge. A tap opens the account page;
 * a long press is the player hiding it, reported as event 1.
 */
public class XlFloatingBall {
    public interface OnEventListener {
        void onEventCall(int evtType, String... params);
    }

    static final String TAG = "XlFloatingBall";
    Activity m_kActivity = null;
    ViewGroup m_ParentView = null;
    OnEventListener m_kListener = null;
    ImageView m_kBall = null;

    private static class Holder {
        static final XlFloatingBall INSTANCE = new XlFloatingBall();
    }

    public static XlFloatingBall getInstance() {
        return Holder.INSTANCE;
    }

    public void Init(Activity _ac, ViewGroup _parent, OnEventListener _listener) {
        m_kActivity = _ac;
        m_ParentView = _parent != null ? _parent : (ViewGroup) _ac.findViewById(android.R.id.content);
        m_kListener = _listener;
        m_kBall = null;
    }

    public boolean isFloatBallShow() {
        return m_kBall != null;
    }

    /**
     * _nHide 1 only removes the ball, and any other value shows it; _nMode 0 places it at the
     * start edge, any other value at the end, vertically centred.
     */
    public void setFloatBallVisible(final int _nHide, final int _nMode) {
        Log.i(TAG, "setFloatBallVisible hide: " + _nHide + " mode: " + _nMode);
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hide();
                if (_nHide == 1) {
                    return;
                }
                // 48 dp converted to pixels: at density 2.0 the ball is 96 by 96.
                int size = (int) (48 * m_kActivity.getResources().getDisplayMetrics().density);
                m_kBall = new ImageView(m_kActivity);
                m_kBall.setImageResource(XlUtil.GetResourseIdByName(m_kActivity, "drawable", "xl_float_ball"));
                m_kBall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XlAccountAPI.OpenWebView(XlAccountAPI.getMobileRedirUrl("account"));
                    }
                });
                m_kBall.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        hide();
                        m_kListener.onEventCall(1);
                        // Returning true consumes the long press, so the tap handler doesn't also
                        // open the account page.
                        return true;
                    }
                });
                m_ParentView.addView(m_kBall, new FrameLayout.LayoutParams(size, size,
                        (_nMode == 0 ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL));
            }
        });
    }

    /**
     * Must run on the UI thread, as both callers do.
     */
    void hide() {
        if (m_kBall != null) {
            m_ParentView.removeView(m_kBall);
            m_kBall = null;
        }
    }
}
