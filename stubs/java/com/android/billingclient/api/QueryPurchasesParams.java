/* Stand-in for the Play Billing library's QueryPurchasesParams (see BillingClient). */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String m_kType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams m_kParams = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            m_kParams.m_kType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return m_kParams;
        }
    }
}
