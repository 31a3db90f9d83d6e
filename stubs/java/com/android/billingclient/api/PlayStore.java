/* Play Billing stand-in: the store behind BillingClient; a purchase is unpaid unless a test answers it OK. */
package com.android.billingclient.api;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import standin.StandInServer;

public final class PlayStore {
    static final Map<String, ProductDetails> s_kProducts = new HashMap<>();
    static final List<Purchase> s_kOwned = new ArrayList<>();
    private static int s_nNextAnswer = BillingResponseCode.ERROR;

    public static void addProduct(String productId, String type, long priceMicros, String currencyCode) {
        s_kProducts.put(productId, new ProductDetails(productId, type, priceMicros, currencyCode));
    }

    public static void answerNextPurchase(int responseCode) {
        s_nNextAnswer = responseCode;
    }

    public static void clear() {
        s_kProducts.clear();
        s_kOwned.clear();
        s_nNextAnswer = BillingResponseCode.ERROR;
    }

    static Purchase owned(String token) {
        return s_kOwned.stream().filter(purchase -> purchase.m_kToken.equals(token)).findFirst().orElse(null);
    }

    static void buy(ProductDetails product, String profileId, BiConsumer<BillingResult, List<Purchase>> listener) {
        int answer = s_nNextAnswer;
        // Each set answer serves one purchase only; the next falls back to ERROR.
        s_nNextAnswer = BillingResponseCode.ERROR;
        // an in-app product still owned (not consumed) can't be bought again
        if (product.getProductType().equals(BillingClient.ProductType.INAPP)
                && s_kOwned.stream().anyMatch(owned -> owned.m_kProduct.getProductId().equals(product.getProductId()))) {
            answer = BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        Purchase purchase = new Purchase(product, profileId);
        if (answer == BillingResponseCode.OK) {
            s_kOwned.add(purchase);
            StandInServer.markPaid(purchase.m_kToken); // what the server's receipt check asks the store
        }
        listener.accept(new BillingResult(answer), answer == BillingResponseCode.OK ? List.of(purchase) : null);
    }
}
