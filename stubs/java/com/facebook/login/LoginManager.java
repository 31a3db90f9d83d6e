/* Stand-in for the Facebook SDK's LoginManager; sign-in is not rebuilt: a login always succeeds. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> m_kCallback = null;

    public static LoginManager getInstance() { return INSTANCE; }
    public void registerCallback(CallbackManager m, FacebookCallback<LoginResult> callback) { m_kCallback = callback; }
    public void logOut() { AccessToken.setCurrentAccessToken(null); }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = new AccessToken(UUID.randomUUID().toString());
        AccessToken.setCurrentAccessToken(token);
        new Handler(Looper.getMainLooper()).post(() -> m_kCallback.onSuccess(new LoginResult(token)));
    }
}
