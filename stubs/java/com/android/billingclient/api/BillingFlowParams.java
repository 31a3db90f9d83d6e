/* Stand-in for the Play Billing library's BillingFlowParams (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    List<ProductDetailsParams> m_kProducts;
    String m_kProfileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams m_kParams = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            m_kParams.m_kProducts = productDetailsParamsList;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            m_kParams.m_kProfileId = obfuscatedProfileId;
            return this;
        }

        public BillingFlowParams build() {
            return m_kParams;
        }
    }

    public static final class ProductDetailsParams {
        ProductDetails m_kDetails;
        String m_kOfferToken;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams m_kParams = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                m_kParams.m_kDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                m_kParams.m_kOfferToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                return m_kParams;
            }
        }
    }
}
