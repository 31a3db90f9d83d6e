/*
 * Stand-in for the Facebook SDK's ShareDialog; the share sheet is not rebuilt: the content is
 * posted at once (logged, tag "ShareDialog") and the callback gets the new post's id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public final class ShareDialog {
    private FacebookCallback<Sharer.Result> m_kCallback = null;

    public ShareDialog(Activity activity) { }
    public void registerCallback(CallbackManager m, FacebookCallback<Sharer.Result> callback) { m_kCallback = callback; }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "share " + content.getContentUrl() + " quote=" + content.getQuote());
        Sharer.Result result = new Sharer.Result(UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> m_kCallback.onSuccess(result));
    }
}
