/* Stand-in for the Play Billing library's AcknowledgePurchaseParams (see BillingClient). */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String m_kToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams m_kParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            m_kParams.m_kToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return m_kParams;
        }
    }
}
