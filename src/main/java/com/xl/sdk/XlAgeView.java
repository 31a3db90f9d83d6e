/*
 * Builds the age prompt in code. showAgeView posts to the UI thread, removes any earlier prompt,
 * and adds a dimmed full-size overlay with a centred white box. The overlay goes into the parent
 * given to Init, or into the activity's content view when Init got null. The singleton keeps the
 * current overlay in m_kView, so hideAgeView, called by the cancel button or the bridge, removes
 * exactly that overlay. Until Init has run, showAgeView does nothing.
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
import android.widget.TextView;

import com.xl.sdk.ibridge.GameAccountAPI;
import com.xl.sdk.ibridge.JXLSDKMgr;

import org.json.JSONArray;

/**
 * Asks the player's age before a purchase: the message, the product and its price, and one button
 * per age choice of the account's age list (a JSON array of strings, e.g. ["0-15","16-19","20+"]).
 * A choice reports event 1 with what pay prepare takes: payment "iab", product id, the choice as
 * click id, the character level and the payload (the uid the game gave). The bridge hides the
 * view when the quota comes back.
 */
public class XlAgeView {
    public interface OnEventListener {
        /**
         * This class only ever sends event type 1, with the five strings in pay-prepare order.
         */
        void onEventCall(int evtType, String... params);
    }

    static final String TAG = "XlAgeView";
    Activity m_kActivity = null;
    ViewGroup m_ParentView = null;
    OnEventListener m_kListener = null;
    View m_kView = null;

    private static class Holder {
        /**
         * The holder class creates the single instance on the first getInstance call.
         */
        static final XlAgeView INSTANCE = new XlAgeView();
    }

    public static XlAgeView getInstance() {
        return Holder.INSTANCE;
    }

    public void Init(Activity _ac, ViewGroup _parent, OnEventListener _listener) {
        m_kActivity = _ac;
        m_ParentView = _parent != null ? _parent : (ViewGroup) _ac.findViewById(android.R.id.content);
        m_kListener = _listener;
        // Init drops the reference to any earlier overlay, so hideAgeView will not remove an
        // overlay shown before this Init.
        m_kView = null;
    }

    public void showAgeView(final String _kProduct, final String _kUid, final String _kPrice, final String _kCyr, final String _kMsg) {
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "showAgeView: " + _kProduct + " " + _kPrice + " " + _kCyr);
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one prompt exists at a time; showing a new one replaces the old.
                hideAgeView();
                LinearLayout box = new LinearLayout(m_kActivity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setBackgroundColor(Color.WHITE);
                box.setPadding(32, 32, 32, 32);
                box.addView(text(_kMsg));
                box.addView(text(_kProduct + "  " + _kPrice + " " + _kCyr));
                try {
                    // The age list comes from the bridge; if it is not a JSON array, the error is
                    // logged and the box shows only the cancel button.
                    JSONArray ages = new JSONArray(JXLSDKMgr.GetSDK().getAgeList());
                    for (int i = 0; i < ages.length(); i++) {
                        final String age = ages.getString(i);
                        Button btn = new Button(m_kActivity);
                        btn.setText(age);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i(TAG, "age choice: " + age);
                                // Tapping "16-19" for gem_100 sends ("iab", "gem_100", "16-19",
                                // the character level, uid).
                                m_kListener.onEventCall(1, "iab", _kProduct, age,
                                        GameAccountAPI.getInstance().getCharLevel(), _kUid);
                            }
                        });
                        box.addView(btn);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "age list: " + e.getLocalizedMessage());
                }
                Button cancel = new Button(m_kActivity);
                // Cancel only hides the prompt; no event is sent, so the game is not told the
                // purchase was dropped.
                cancel.setText(XlUtil.GetStringResourceByName(m_kActivity, "x_cancel"));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAgeView();
                    }
                });
                box.addView(cancel);

                FrameLayout dim = new FrameLayout(m_kActivity);
                // Translucent black in ARGB form: alpha 0x99 over black.
                dim.setBackgroundColor(0x99000000);
                // Being clickable lets the dim layer take the taps, so views beneath it get none
                // while the prompt is up.
                dim.setClickable(true);
                dim.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                m_ParentView.addView(dim, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                m_kView = dim;
            }
        });
    }

    TextView text(String _kText) {
        TextView view = new TextView(m_kActivity);
        view.setText(_kText);
        view.setTextColor(Color.BLACK);
        return view;
    }

    public void hideAgeView() {
        // Calling this when no prompt is shown does nothing.
        if (m_kView != null) {
            m_ParentView.removeView(m_kView);
            m_kView = null;
        }
    }
}
