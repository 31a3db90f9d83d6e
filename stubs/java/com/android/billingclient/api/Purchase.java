/* Stand-in for the Play Billing library's Purchase, read from the purchase's JSON. */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final JSONObject m_kJson;

    Purchase(JSONObject json) {
        m_kJson = json;
    }

    public String getOriginalJson() {
        return m_kJson.toString();
    }

    public String getPurchaseToken() {
        return m_kJson.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return Collections.singletonList(m_kJson.optString("productId"));
    }

    public int getPurchaseState() {
        return m_kJson.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return m_kJson.optBoolean("acknowledged");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return m_kJson.has("obfuscatedProfileId") ? new AccountIdentifiers() : null;
    }

    public final class AccountIdentifiers {
        public String getObfuscatedProfileId() {
            return m_kJson.optString("obfuscatedProfileId");
        }
    }
}
