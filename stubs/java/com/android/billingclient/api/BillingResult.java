/* Play Billing stand-in: BillingResult, a response code. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int m_nCode;

    BillingResult(int code) {
        m_nCode = code;
    }

    public int getResponseCode() {
        return m_nCode;
    }
}
