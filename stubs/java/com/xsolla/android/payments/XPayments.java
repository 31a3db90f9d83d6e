/*
 * Stand-in for the Xsolla Payments SDK. Billing is not rebuilt: Pay Station is the stand-in
 * server's page for the token, and the payment counts as completed only when a test marked the
 * token paid (StandInServer.markPaid); otherwise the player cancelled.
 */
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xsolla.android.payments.data.AccessToken;

import standin.StandInServer;

public final class XPayments {
    private static String s_kToken = "";

    private XPayments() {
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder();
    }

    public static final class IntentBuilder {
        private String m_kToken = "";
        private boolean m_bSandbox = false;

        public IntentBuilder accessToken(AccessToken token) {
            m_kToken = token.getToken();
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox) {
            m_bSandbox = sandbox;
            return this;
        }

        public Intent build() {
            s_kToken = m_kToken;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(StandInServer.BASE + "/xsolla/paystation").buildUpon()
                    .appendQueryParameter("access_token", m_kToken)
                    .appendQueryParameter("sandbox", String.valueOf(m_bSandbox)).build());
        }
    }

    public enum Status {
        COMPLETED, CANCELLED, UNKNOWN
    }

    public static final class Result {
        private final Status m_kStatus;

        private Result(Status status) {
            m_kStatus = status;
        }

        /** The outcome of the last Pay Station opened. */
        public static Result fromResultIntent(Intent data) {
            return new Result(StandInServer.isPaid(s_kToken) ? Status.COMPLETED : Status.CANCELLED);
        }

        public Status getStatus() {
            return m_kStatus;
        }
    }
}
