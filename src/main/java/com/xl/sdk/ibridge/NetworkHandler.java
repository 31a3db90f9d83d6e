package com.xl.sdk.ibridge;

import android.util.Log;

/**
 * Network state handling. The bridges only ever unregister it when the game's activity is
 * destroyed; nothing registers a receiver, so there is nothing to release.
 */
public class NetworkHandler {
    static final String TAG = "NetworkHandler";

    private static class Holder {
        static final NetworkHandler INSTANCE = new NetworkHandler();
    }

    public static NetworkHandler getInstance() {
        return Holder.INSTANCE;
    }

    private NetworkHandler() {
    }

    public void onUnregisterNetworkReceiver() {
        Log.i(TAG, "onUnregisterNetworkReceiver: no receiver registered");
    }
}
