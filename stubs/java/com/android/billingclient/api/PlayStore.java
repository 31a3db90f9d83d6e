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
    private static final List<JSONObject> s_kOwned = new ArrayList<>();
    private static int s_nNextAnswer = BillingResponseCode.ERROR;

    /** Puts a product on sale; type is BillingClient.ProductType.INAPP or SUBS. */
    public static void addProduct(String productId, String type, String title, long priceMicros, String currencyCode) {
        s_kProducts.put(productId, new ProductDetails(productId, type, title, priceMicros, currencyCode));
    }

    /** How the next purchase ends: OK pays it, any other response code fails it. */
    public static void answerNextPurchase(int responseCode) {
        s_nNextAnswer = responseCode;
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
        for (JSONObject owned : s_kOwned) {
            if (owned.optString("productId").equals(details.getProductId())) answer = BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        if (answer != BillingResponseCode.OK) {
            return new BillingResult(answer, answer == BillingResponseCode.USER_CANCELED ? "user canceled"
                    : answer == BillingResponseCode.ITEM_ALREADY_OWNED ? "item already owned" : "not paid");
        }
        try {
            JSONObject purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", details.getProductId()).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false).putOpt("obfuscatedProfileId", profileId);
            out.add(new Purchase(purchase.toString(), ""));
            s_kOwned.add(purchase);
        } catch (Exception e) {
            return new BillingResult(BillingResponseCode.ERROR, e.toString());
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    static List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject owned : s_kOwned) {
            try {
                if (type.equals(typeOf(owned))) list.add(new Purchase(owned.toString(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** Consumes an owned one-time product, which is then sold again, or acknowledges a purchase. */
    static BillingResult finish(String token, boolean consume) {
        for (JSONObject owned : s_kOwned) {
            if (!owned.optString("purchaseToken").equals(token)) continue;
            if (consume && !BillingClient.ProductType.INAPP.equals(typeOf(owned))) break;
            try {
                if (consume) s_kOwned.remove(owned);
                else owned.put("acknowledged", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
    }

    private static String typeOf(JSONObject owned) {
        ProductDetails details = s_kProducts.get(owned.optString("productId"));
        return details == null ? "" : details.getProductType();
    }
}
