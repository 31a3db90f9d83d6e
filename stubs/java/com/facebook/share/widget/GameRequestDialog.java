/*
 * Stand-in for the Facebook SDK's GameRequestDialog; the friend picker is not rebuilt: the
 * request goes out at once (logged, tag "GameRequestDialog") with no friends picked.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.UUID;

public final class GameRequestDialog {
    private FacebookCallback<Result> m_kCallback = null;

    public GameRequestDialog(Activity activity) { }
    public void registerCallback(CallbackManager m, FacebookCallback<Result> callback) { m_kCallback = callback; }

    public void show(GameRequestContent content) {
        Log.i("GameRequestDialog", "request " + content.getTitle() + ": " + content.getMessage());
        Result result = new Result(UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> m_kCallback.onSuccess(result));
    }

    public static final class Result {
        private final String m_kRequestId;

        Result(String requestId) { m_kRequestId = requestId; }
        public String getRequestId() { return m_kRequestId; }
    }
}
