/*
 * Stand-in for the Xsolla Payments SDK; billing is not rebuilt: Pay Station opens as an address
 * on the stand-in server, and a payment is completed only when a test marked its token paid
 * (StandInServer.markPaid); otherwise the player cancelled.
 */
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xsolla.android.payments.data.AccessToken;

import standin.StandInServer;

public final class XPayments {
    private static String s_kToken = "";

    public static IntentBuilder createIntentBuilder(Context context) { return new IntentBuilder(); }

    public enum Status { COMPLETED, CANCELLED, UNKNOWN }

    public static final class IntentBuilder {
        private final Uri.Builder m_kUri = Uri.parse(StandInServer.BASE + "/xsolla/paystation").buildUpon();

        public IntentBuilder accessToken(AccessToken token) {
            s_kToken = token.getToken();
            m_kUri.appendQueryParameter("access_token", s_kToken);
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox) { m_kUri.appendQueryParameter("sandbox", "" + sandbox); return this; }
        public Intent build() { return new Intent(Intent.ACTION_VIEW, m_kUri.build()); }
    }

    public static final class Result {
        private final Status m_kStatus;

        private Result(Status status) { m_kStatus = status; }
        public Status getStatus() { return m_kStatus; }

        /** The outcome of the last Pay Station opened. */
        public static Result fromResultIntent(Intent data) {
            return new Result(StandInServer.isPaid(s_kToken) ? Status.COMPLETED : Status.CANCELLED);
        }
    }
}
