/* Stand-in for the Xsolla Payments SDK, a billing service not rebuilt here: the last Pay Station opened completed only when a test marked its token paid. */
package com.xsolla.android.payments;

import android.content.Intent;
import android.net.Uri;

import standin.StandInServer;

public final class XPayments {
	private static String s_kToken = "";

	public static IntentBuilder createIntentBuilder(android.content.Context context) { return new IntentBuilder(); }

	public static final class IntentBuilder {
		public IntentBuilder accessToken(String token) { s_kToken = token; return this; }
		public IntentBuilder isSandbox(boolean sandbox) { return this; }
		public Intent build() { return new Intent(Intent.ACTION_VIEW, Uri.parse(StandInServer.BASE + "/xsolla?access_token=" + s_kToken)); }
	}

	public static final class Result {
		public static Result fromResultIntent(Intent data) { return new Result(); }
		public String getStatus() { return StandInServer.isPaid(s_kToken) ? "COMPLETED" : "CANCELLED"; }
	}
}
