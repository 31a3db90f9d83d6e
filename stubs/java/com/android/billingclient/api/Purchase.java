/* Stand-in for the Play Billing library's Purchase, read from the purchase's JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String m_kJson;
    private final JSONObject m_kParsed;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        m_kJson = jsonPurchaseInfo;
        m_kParsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return m_kJson;
    }

    public String getPurchaseToken() {
        return m_kParsed.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return Collections.singletonList(m_kParsed.optString("productId"));
    }

    public int getPurchaseState() {
        return m_kParsed.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return m_kParsed.optBoolean("acknowledged");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return m_kParsed.has("obfuscatedProfileId") ? new AccountIdentifiers() : null;
    }

    public final class AccountIdentifiers {
        public String getObfuscatedProfileId() {
            return m_kParsed.optString("obfuscatedProfileId");
        }
    }
}
