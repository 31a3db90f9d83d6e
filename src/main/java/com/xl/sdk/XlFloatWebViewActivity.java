package com.xl.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The account layer's web view in its own activity, over the game. */
public class XlFloatWebViewActivity extends XlWebViewActivity {
    static XlFloatWebViewActivity m_Inst = null;

    public static void show(Activity _ac, String _kUrl, XlWebViewImp.EUITYPE _eType, boolean _bTransparent) {
        Intent intent = new Intent(_ac, XlFloatWebViewActivity.class);
        intent.putExtra("weburl", _kUrl);
        intent.putExtra("ui_type", _eType);
        intent.putExtra("transparent", _bTransparent);
        _ac.startActivity(intent);
    }

    /** The game is going away: the open page goes with it. */
    public static void onDestroy(Activity _ac) {
        if (m_Inst != null) {
            m_Inst.finish();
            m_Inst = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Inst = this;
    }

    @Override
    protected void onDestroy() {
        if (m_Inst == this) {
            m_Inst = null;
        }
        super.onDestroy();
    }
}
