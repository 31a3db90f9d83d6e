/*
 * Connects the game to Facebook login, game requests and link sharing, reporting outcomes through
 * one event listener. The constructor starts app events and registers a login callback, so
 * setOnEventListener must run before any login, request or share finishes. Sharing opens the web
 * share page for a result and remembers the shared link until onActivityResult reports it.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Collections;

/** Facebook login, invitations and sharing (Facebook's share page: done when the player comes back). */
public class FacebookHandler {
	/**
	 * Request code that ties the share page's return to onActivityResult.
	 */
	private static final int REQUEST_SHARE = 6017;

	public interface OnEventListener {
		void onEventCall(String eventName, Object... params);
	}

	private final Activity m_kActivity;
	private OnEventListener m_kListener = null;
	private String m_kSharedUrl = "";

	public FacebookHandler(Activity activity) {
		m_kActivity = activity;
		JFBAppEvent.Init(activity);
		LoginManager.getInstance().registerCallback(token -> m_kListener.onEventCall("FBLogin"));
	}

	public void setOnEventListener(OnEventListener listener) {
		m_kListener = listener;
	}

	public void Login() {
		LoginManager.getInstance().logInWithReadPermissions(m_kActivity, Collections.singletonList("public_profile"));
	}

	public void LogOut() {
		LoginManager.getInstance().logOut();
	}

	public boolean isLogin() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public void AppInvitesRequest(String title, String content) {
		GameRequestDialog dialog = new GameRequestDialog(m_kActivity);
		// A sent request reports its request id as FBInviteData.
		dialog.registerCallback(result -> m_kListener.onEventCall("FBInviteData", result.getRequestId()));
		dialog.show(new GameRequestContent.Builder().setTitle(title).setMessage(content).build());
	}

	public void ShareHandle(int type, String title, String content, String url, String imgurl) {
		// An empty url shares the image address instead.
		m_kSharedUrl = url.isEmpty() ? imgurl : url;
		m_kActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php")
				.buildUpon().appendQueryParameter("u", m_kSharedUrl).appendQueryParameter("quote", content).build()), REQUEST_SHARE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return with this code counts as a share, whatever the result code; other codes are
		// ignored.
		if (requestCode == REQUEST_SHARE) m_kListener.onEventCall("FBShareSuccess", m_kSharedUrl);
	}
}
