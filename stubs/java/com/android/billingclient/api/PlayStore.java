/*
 * Part of the Play Billing stand-in: the store behind BillingClient. It sells the products a test
 * adds and keeps the owned purchases (unconsumed products, subscriptions) in memory. A purchase
 * fails as not paid unless a test's own call answers the next one with OK.
 */
package com.android.billingclient.api;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    static final Map<String, ProductDetails> s_kProducts = new HashMap<>();
    private static final List<Map<String, Object>> s_kOwned = new ArrayList<>();
    private static int s_nNextAnswer = BillingResponseCode.ERROR;

    /** Puts a product on sale; type is BillingClient.ProductType.INAPP or SUBS. */
    public static void addProduct(String productId, String type, String title, long priceMicros, String currencyCode) {
        s_kProducts.put(productId, new ProductDetails(productId, type, title, priceMicros, currencyCode));
    }

    /** How the next purchase ends: OK pays it, any other response code fails it. */
    public static void answerNextPurchase(int responseCode) {
        s_nNextAnswer = responseCode;
    }

    /** The Play service drops its connections; a client reconnects with startConnection. */
    public static void dropConnections() {
        BillingClient.dropConnections();
    }

    /** Forgets the products, the purchases and a set answer. */
    public static void clear() {
        s_kProducts.clear();
        s_kOwned.clear();
        s_nNextAnswer = BillingResponseCode.ERROR;
    }

    static BillingResult buy(ProductDetails details, String profileId, List<Purchase> out) {
        int answer = s_nNextAnswer;
        s_nNextAnswer = BillingResponseCode.ERROR;
        for (Map<String, Object> owned : s_kOwned) {
            if (owned.get("productId").equals(details.getProductId())) answer = BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        if (answer != BillingResponseCode.OK) {
            return new BillingResult(answer, answer == BillingResponseCode.USER_CANCELED ? "user canceled"
                    : answer == BillingResponseCode.ITEM_ALREADY_OWNED ? "item already owned" : "not paid");
        }
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("orderId", "GPA." + UUID.randomUUID());
        purchase.put("productId", details.getProductId());
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        purchase.put("acknowledged", false);
        if (profileId != null) purchase.put("obfuscatedProfileId", profileId);
        s_kOwned.add(purchase);
        out.add(new Purchase(new JSONObject(purchase)));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    static List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Map<String, Object> owned : s_kOwned) {
            if (type.equals(s_kProducts.get(owned.get("productId")).getProductType())) {
                list.add(new Purchase(new JSONObject(owned)));
            }
        }
        return list;
    }

    /** Consumes an owned one-time product, which is then sold again, or acknowledges a purchase. */
    static BillingResult finish(String token, boolean consume) {
        for (Map<String, Object> owned : s_kOwned) {
            if (!owned.get("purchaseToken").equals(token)) continue;
            if (!consume) {
                owned.put("acknowledged", true);
            } else if (s_kProducts.get(owned.get("productId")).getProductType().equals(BillingClient.ProductType.INAPP)) {
                s_kOwned.remove(owned);
            } else {
                break;
            }
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
    }
}
