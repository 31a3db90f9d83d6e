/* Play Billing stand-in: ProductDetails, a one-time product or a subscription with one offer, one price. */
package com.android.billingclient.api;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String m_kId;
    private final String m_kType;
    private final PricingPhase m_kPrice = new PricingPhase();

    ProductDetails(String id, String type, long priceMicros, String currency) {
        m_kId = id;
        m_kType = type;
        m_kPrice.m_nMicros = priceMicros;
        m_kPrice.m_kCurrency = currency;
    }

    public String getProductId() {
        return m_kId;
    }

    public String getProductType() {
        return m_kType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return m_kType.equals(BillingClient.ProductType.INAPP) ? m_kPrice : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return m_kType.equals(BillingClient.ProductType.SUBS) ? List.of(new SubscriptionOfferDetails()) : null;
    }

    public static class OneTimePurchaseOfferDetails {
        long m_nMicros;
        String m_kCurrency;

        public long getPriceAmountMicros() {
            return m_nMicros;
        }

        public String getPriceCurrencyCode() {
            return m_kCurrency;
        }

        public String getFormattedPrice() {
            // Always US style with two decimals, e.g. 990000 micros in USD gives "$0.99", where
            // the library gives the store's localized text.
            return String.format(Locale.US, "%s%.2f", Currency.getInstance(m_kCurrency).getSymbol(Locale.US), m_nMicros / 1000000.0);
        }
    }

    public static final class PricingPhase extends OneTimePurchaseOfferDetails {
    }

    // The offer is also its list of pricing phases
    public final class SubscriptionOfferDetails {
        public String getOfferToken() {
            return m_kId;
        }

        public SubscriptionOfferDetails getPricingPhases() {
            return this;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return List.of(m_kPrice);
        }
    }
}
