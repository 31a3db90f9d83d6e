/* Play Billing stand-in: QueryProductDetailsParams; each class is its own builder. */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> m_kProducts;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> productList) {
        m_kProducts = productList;
        return this;
    }

    /**
     * Unlike Play Billing, an empty or mixed-type product list passes unchecked.
     */
    public QueryProductDetailsParams build() {
        return this;
    }

    public static final class Product {
        String m_kId;
        String m_kType;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String productId) {
            m_kId = productId;
            return this;
        }

        public Product setProductType(String productType) {
            m_kType = productType;
            return this;
        }

        /**
         * A missing id or type also passes here.
         */
        public Product build() {
            return this;
        }
    }
}
