/* Play Billing stand-in: Purchase, kept by PlayStore; none is pending. */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    final ProductDetails m_kProduct;
    final String m_kProfileId;
    final String m_kToken = UUID.randomUUID().toString();
    boolean m_bAcknowledged;

    Purchase(ProductDetails product, String profileId) {
        m_kProduct = product;
        m_kProfileId = profileId;
    }

    public String getOriginalJson() {
        return new JSONObject(Map.of("productId", m_kProduct.getProductId(), "purchaseToken", m_kToken, "obfuscatedProfileId", m_kProfileId,
                "acknowledged", m_bAcknowledged)).toString();
    }

    public String getPurchaseToken() {
        return m_kToken;
    }

    public List<String> getProducts() {
        return List.of(m_kProduct.getProductId());
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return m_bAcknowledged;
    }

    /**
     * Never null here, while the library returns null when no profile id was given.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers();
    }

    public final class AccountIdentifiers {
        public String getObfuscatedProfileId() {
            return m_kProfileId;
        }
    }
}
