/* Stand-in for the Play Billing library's ConsumeParams (see BillingClient). */
package com.android.billingclient.api;

public final class ConsumeParams {
    String m_kToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams m_kParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            m_kParams.m_kToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return m_kParams;
        }
    }
}
