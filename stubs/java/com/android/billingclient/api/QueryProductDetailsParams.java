/* Stand-in for the Play Billing library's QueryProductDetailsParams (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> m_kProducts;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams m_kParams = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            m_kParams.m_kProducts = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return m_kParams;
        }
    }

    public static final class Product {
        String m_kId;
        String m_kType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product m_kProduct = new Product();

            public Builder setProductId(String productId) {
                m_kProduct.m_kId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                m_kProduct.m_kType = productType;
                return this;
            }

            public Product build() {
                return m_kProduct;
            }
        }
    }
}
