/* Stand-in for Facebook's GameRequestDialog; no friend picker here: requests go out at once. */
package com.facebook.share.widget;

import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public final class GameRequestDialog {
	private FacebookCallback<Result> m_kCallback = null;

	public GameRequestDialog(android.app.Activity activity) { }
	public void registerCallback(FacebookCallback<Result> callback) { m_kCallback = callback; }
	public void show(GameRequestContent content) { m_kCallback.onSuccess(new Result()); }

	public static final class Result {
		public String getRequestId() { return java.util.UUID.randomUUID().toString(); }
	}
}
