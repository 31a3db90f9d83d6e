/* Play Billing stand-in: QueryPurchasesParams, its own builder. */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String m_kType;

    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String productType) {
        m_kType = productType;
        return this;
    }

    /**
     * Unlike Play Billing, this gives no error when no product type is set.
     */
    public QueryPurchasesParams build() {
        return this;
    }
}
