/* Play Billing stand-in: ConsumeParams, its own builder. */
package com.android.billingclient.api;

public class ConsumeParams {
    String m_kToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        m_kToken = purchaseToken;
        return this;
    }

    /**
     * Unlike Play Billing, this gives no error when no purchase token is set.
     */
    public ConsumeParams build() {
        return this;
    }
}
