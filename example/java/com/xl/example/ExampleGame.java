package com.xl.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.xl.sdk.XlUtil;
import com.xl.sdk.ibridge.JXLSDKInterface;
import com.xl.sdk.ibridge.JXLSDKMgr;

import java.util.Collections;

import standin.StandInServer;

/**
 * The host's part: a game activity that starts the stand-in server and the bridge named by the
 * "bridge" extra (XLSDK or ZCoreSDK) in its own layout, and forwards its lifecycle, new intents,
 * activity results and permission results to the bridge.
 */
public class ExampleGame extends Activity {
    public FrameLayout layout;
    public JXLSDKInterface sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StandInServer.start();
        layout = new FrameLayout(this);
        setContentView(layout);
        String bridge = getIntent().getStringExtra("bridge");
        if ("ZCoreSDK".equals(bridge)) {
            // The built-in config URLs do not resolve here: the stored list, read first, points
            // ZCoreSDK at the stand-in server.
            XlUtil.saveListPrefs(this, "ZCoreSDK_Prefs", "CONFIGS",
                    Collections.singletonList(StandInServer.BASE + "/conf/config"));
        }
        sdk = JXLSDKMgr.Init(this, layout, bridge);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        sdk.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
