package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

/**
 * Facebook login, invitations and sharing for XLSDK. Results go to the listener as "FBLogin",
 * "FBInviteData" (the request id) and "FBShareSuccess" (the post id).
 */
public class FacebookHandler {
    private static final String TAG = "FacebookHandler";

    public interface OnEventListener {
        void onEventCall(String eventName, Object... params);
    }

    private final Activity m_kActivity;
    private final CallbackManager m_kCallbackManager = CallbackManager.Factory.create();
    private OnEventListener m_kListener = null;

    /** Failures and cancels are only logged; the game hears of successes. */
    private abstract class Callback<T> implements FacebookCallback<T> {
        @Override
        public void onCancel() {
            Log.i(TAG, "cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, "error: " + error.getMessage());
        }
    }

    public FacebookHandler(Activity activity) {
        m_kActivity = activity;
        JFBAppEvent.Init(activity);
        LoginManager.getInstance().registerCallback(m_kCallbackManager, new Callback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                notifyListener("FBLogin", result.getAccessToken().getUserId());
            }
        });
    }

    public void setOnEventListener(OnEventListener listener) {
        m_kListener = listener;
    }

    private void notifyListener(String eventName, Object... params) {
        if (m_kListener != null) m_kListener.onEventCall(eventName, params);
    }

    public void Login() {
        LoginManager.getInstance().logInWithReadPermissions(m_kActivity, Collections.singletonList("public_profile"));
    }

    public void LogOut() {
        LoginManager.getInstance().logOut();
    }

    public boolean isLogin() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    public void AppInvitesRequest(String title, String content) {
        GameRequestDialog dialog = new GameRequestDialog(m_kActivity);
        dialog.registerCallback(m_kCallbackManager, new Callback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                notifyListener("FBInviteData", result.getRequestId());
            }
        });
        dialog.show(new GameRequestContent.Builder().setTitle(title).setMessage(content).build());
    }

    /** Shares the link (the image's address when no link is given) with the content as quote. */
    public void ShareHandle(int type, String title, String content, String url, String imgurl) {
        Log.i(TAG, "ShareHandle type: " + type + " title: " + title);
        ShareDialog dialog = new ShareDialog(m_kActivity);
        dialog.registerCallback(m_kCallbackManager, new Callback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                notifyListener("FBShareSuccess", result.getPostId() == null ? "" : result.getPostId());
            }
        });
        dialog.show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url.isEmpty() ? imgurl : url))
                .setQuote(content)
                .build());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_kCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
