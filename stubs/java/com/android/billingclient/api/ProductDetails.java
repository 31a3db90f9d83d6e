/*
 * Stand-in for the Play Billing library's ProductDetails: a product the stand-in store sells, a
 * one-time product with one price or a subscription with one single-phase offer.
 */
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String m_kId;
    private final String m_kType;
    private final String m_kTitle;
    private final PricingPhase m_kPrice;

    ProductDetails(String id, String type, String title, long priceMicros, String currency) {
        m_kId = id;
        m_kType = type;
        m_kTitle = title;
        m_kPrice = new PricingPhase(priceMicros, currency);
    }

    public String getProductId() {
        return m_kId;
    }

    public String getProductType() {
        return m_kType;
    }

    public String getTitle() {
        return m_kTitle;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(m_kType) ? m_kPrice : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(m_kType) ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long m_nMicros;
        private final String m_kCurrency;

        OneTimePurchaseOfferDetails(long micros, String currency) {
            m_nMicros = micros;
            m_kCurrency = currency;
        }

        public long getPriceAmountMicros() {
            return m_nMicros;
        }

        public String getPriceCurrencyCode() {
            return m_kCurrency;
        }

        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(m_kCurrency));
            return format.format(m_nMicros / 1000000.0);
        }
    }

    public static final class PricingPhase extends OneTimePurchaseOfferDetails {
        PricingPhase(long micros, String currency) {
            super(micros, currency);
        }
    }

    public final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(m_kPrice);
        }
    }

    public final class SubscriptionOfferDetails {
        public String getOfferToken() {
            return "offer-" + m_kId;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }
}
