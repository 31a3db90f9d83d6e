/* Stand-in for the Play Billing library's BillingResult: a response code and its message. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int m_nCode;
    private final String m_kMessage;

    BillingResult(int code, String message) {
        m_nCode = code;
        m_kMessage = message;
    }

    public int getResponseCode() {
        return m_nCode;
    }

    public String getDebugMessage() {
        return m_kMessage;
    }
}
