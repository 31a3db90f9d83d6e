/*
 * Wraps one Play Billing client for the game. The constructor connects it. Product queries fill a
 * shared details cache that PurchaseItem and the price helpers read, and every store answer
 * arrives on an asynchronous callback. Each outcome is reported through notifyOnEventListener as
 * an event code plus string parameters, tagged with the mode given at construction. Delivering a
 * purchase is event 2; consuming or acknowledging it happens only when ConsumeItem is called later
 * with the receipt's token or payload. After setup and after each purchase update, the owned
 * subscriptions are re-read into m_kSubs, which the two subscription getters serialize.
 */
package com.xl.sdk.ibridge;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

// Google Play purchases; events 1 purchase failed, 2 purchased (receipt, payload), 3 consume failed, 4 consumed
public class IAPHandler {
    /**
     * propmode echoes the constructor's mode. params depend on eventcode: event 2 sends receipt
     * then payload, 4 sends the payload, and 1 and 3 send one error text.
     */
    public interface OnEventListener {
        public void onEventCall(int propmode, int eventcode, String... params);
    }

    /**
     * Must be set before the store can answer, since notifyOnEventListener calls it without a null
     * check.
     */
    private OnEventListener mListener;
    private Activity m_kActivity;
    private int m_nPropMode;
    private BillingClient m_kBillingClient;
    /**
     * Filled only by queryDetails callbacks and keyed by product id for both product types. It is
     * never cleared, so a later answer for the same id overwrites the earlier one.
     */
    private Map<String, ProductDetails> m_kDetails = new HashMap<>();
    /**
     * Replaced as a whole by each queryActiveSubs answer; it is empty until the first answer
     * arrives.
     */
    private List<Purchase> m_kSubs = new ArrayList<>();
    public boolean bHasGoogleAccount = false;

    public IAPHandler(Activity activity, int mode) {
        m_kActivity = activity;
        m_nPropMode = mode;
        // Every purchase update from this client is routed to onPurchasesUpdated.
        m_kBillingClient = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        startConnection();
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    private void startConnection() {
        m_kBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // True only when setup answered OK; a failed setup still goes on to query
                // subscriptions.
                bHasGoogleAccount = (billingResult.getResponseCode() == BillingResponseCode.OK);
                queryActiveSubs();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // onResume connects again
            }
        });
    }

    // Asks the store for the products; returns those it already gave
    public String getIAPSkuDetailsList(ArrayList<String> skuList) {
        // Both types are asked for every id, since the list can mix one-time products and
        // subscriptions. The answers reach m_kDetails later, on callbacks, so the JSON below holds
        // only ids cached by earlier queries, and a first call can return "[]".
        queryDetails(ProductType.INAPP, skuList, result -> {});
        queryDetails(ProductType.SUBS, skuList, result -> {});
        JSONArray list = new JSONArray();
        for (String sku : skuList) {
            ProductDetails details = m_kDetails.get(sku);
            if (details != null) {
                try {
                    // price is the formatted text; price_amount_micros is a long, e.g. 990000 for
                    // a price of 0.99.
                    list.put(new JSONObject().put("productId", sku).put("price", getPrice(details)[0])
                            .put("price_amount_micros", getPriceAmountMicros(details)).put("price_currency_code", getPriceCurrencyCode(details)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list.toString();
    }

    // Keeps the products the store gives
    private void queryDetails(String type, List<String> skuList, Consumer<BillingResult> then) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
        }
        m_kBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, detailsList) -> {
            // The cache is filled before then runs, so a follow-up step reads fresh details from
            // the map.
            for (ProductDetails details : detailsList) m_kDetails.put(details.getProductId(), details);
            then.accept(result);
        });
    }

    public ProductDetails getPurchaseItemDetails(String productId) {
        return m_kDetails.get(productId);
    }

    // The price text, micros and currency; a subscription's are its first offer's first phase's
    private String[] getPrice(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails price = details.getOneTimePurchaseOfferDetails();
        if (price != null) return new String[] {price.getFormattedPrice(), "" + price.getPriceAmountMicros(), price.getPriceCurrencyCode()};
        ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
        return new String[] {phase.getFormattedPrice(), "" + phase.getPriceAmountMicros(), phase.getPriceCurrencyCode()};
    }

    public long getPriceAmountMicros(ProductDetails details) {
        // Round-trips through the string array: "990000" parses back to 990000L.
        return Long.parseLong(getPrice(details)[1]);
    }

    public String getPriceCurrencyCode(ProductDetails details) {
        return getPrice(details)[2];
    }

    // Type 1 buys a subscription; the payload goes as the profile id
    public void PurchaseItem(String product, String payload, int type) {
        // The one product is re-queried, so the flow can proceed even if nothing was cached for it
        // before.
        queryDetails(type == 1 ? ProductType.SUBS : ProductType.INAPP, Collections.singletonList(product), result -> {
            ProductDetails details = m_kDetails.get(product);
            if (details != null) {
                var item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
                // Subscriptions need an offer token. The first offer is used, which matches the
                // price getPrice reports.
                if (details.getSubscriptionOfferDetails() != null) item.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
                // result is reused to hold the launch outcome, so the check below tests the launch
                // when details exist and the query otherwise.
                result = m_kBillingClient.launchBillingFlow(m_kActivity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(item.build())).setObfuscatedProfileId(payload).build());
            }
            // With no details, an OK query still reports failure, because errorText turns OK into
            // ITEM_UNAVAILABLE.
            if (details == null || result.getResponseCode() != BillingResponseCode.OK) notifyOnEventListener(1, errorText(result, product));
        });
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list means no purchases came back; the text carries the mapped code, e.g. "IAP
        // error -1005" for a cancel.
        if (purchases == null) notifyOnEventListener(1, errorText(billingResult, ""));
        else purchases.forEach(this::deliver);
        // Refreshed after every update, so a new subscription shows up in getSubsItems.
        queryActiveSubs();
    }

    private void deliver(Purchase purchase) {
        // Pending and other non-purchased states send nothing here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            notifyOnEventListener(2, getReceipt(purchase), purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
    }

    // The purchase's JSON with the payload as "developerPayload"
    private String getReceipt(Purchase purchase) {
        try {
            // If the original JSON cannot be parsed or extended, the raw JSON is returned without
            // the payload field.
            return new JSONObject(purchase.getOriginalJson()).put("developerPayload", purchase.getAccountIdentifiers().getObfuscatedProfileId()).toString();
        } catch (Exception e) {
            return purchase.getOriginalJson();
        }
    }

    // The codes XLSDK looks for: -1005 a user cancel, -1002 the account must be checked
    private String errorText(BillingResult result, String msg) {
        int code = result.getResponseCode();
        // An OK code reaches here only when something else failed, so it is reported as
        // ITEM_UNAVAILABLE rather than as success.
        if (code == BillingResponseCode.OK) code = BillingResponseCode.ITEM_UNAVAILABLE;
        if (code == BillingResponseCode.USER_CANCELED) code = -1005;
        if (code == BillingResponseCode.BILLING_UNAVAILABLE) code = -1002;
        // trim drops the trailing space when msg is empty: a cancel with "" gives "IAP error
        // -1005".
        return ("IAP error " + code + " " + msg).trim();
    }

    private void notifyOnEventListener(int eventcode, String... params) {
        mListener.onEventCall(m_nPropMode, eventcode, params);
    }

    // The owned purchase of the product whose token or payload is given: a one-time product is
    // consumed, a subscription acknowledged (the type the store owns it under decides)
    public void ConsumeItem(String product, String payload) {
        // Arrays let both query callbacks update shared counters from inside lambdas. The second
        // answer to arrive decides whether nothing matched.
        int[] answered = {0, 0}; // queries answered, purchases found
        for (String type : new String[] {ProductType.INAPP, ProductType.SUBS}) {
            m_kBillingClient.queryPurchasesAsync(ownedOf(type), (billingResult, purchases) -> {
                for (Purchase purchase : purchases) {
                    String token = purchase.getPurchaseToken();
                    // A purchase matches when it holds the product and the payload equals its
                    // token or its profile id. After the first match, answered[1]++ > 0 skips any
                    // later match, so at most one purchase is handled across both queries.
                    if (!purchase.getProducts().contains(product) || !(token.equals(payload)
                            || payload.equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())) || answered[1]++ > 0) continue;
                    // The query's type decides the action: SUBS purchases are acknowledged and
                    // INAPP ones consumed. Both results go to onConsumed.
                    if (type.equals(ProductType.SUBS)) m_kBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), result -> onConsumed(result, payload));
                    else m_kBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, t) -> onConsumed(result, payload));
                }
                // Event 3 is sent only when both queries have answered and neither matched, and it
                // is built from the later answer's result. For example, two empty OK answers
                // report ITEM_UNAVAILABLE's code.
                if (++answered[0] == 2 && answered[1] == 0) notifyOnEventListener(3, errorText(billingResult, product));
            });
        }
    }

    private void onConsumed(BillingResult result, String payload) {
        boolean ok = (result.getResponseCode() == BillingResponseCode.OK);
        // Success echoes the caller's payload, not the purchase token.
        notifyOnEventListener(ok ? 4 : 3, ok ? payload : errorText(result, ""));
    }

    // Delivers again every paid purchase not yet consumed or acknowledged
    public void RetryItem() {
        for (String type : new String[] {ProductType.INAPP, ProductType.SUBS}) {
            m_kBillingClient.queryPurchasesAsync(ownedOf(type), (billingResult, purchases) ->
                    purchases.stream().filter(purchase -> !purchase.isAcknowledged()).forEach(this::deliver));
        }
    }

    private QueryPurchasesParams ownedOf(String type) {
        return QueryPurchasesParams.newBuilder().setProductType(type).build();
    }

    private void queryActiveSubs() {
        // The two getters read whichever list arrived last.
        m_kBillingClient.queryPurchasesAsync(ownedOf(ProductType.SUBS), (billingResult, purchases) -> m_kSubs = purchases);
    }

    public String getSubsItems() {
        // Only the first product id of each purchase is listed.
        return new JSONArray(m_kSubs.stream().map(purchase -> purchase.getProducts().get(0)).collect(Collectors.toList())).toString();
    }

    public String getSubscribeReceipt() {
        return new JSONArray(m_kSubs.stream().map(this::getReceipt).collect(Collectors.toList())).toString();
    }

    public void onResume() {
        // Reconnects only when the client is not ready, which covers the disconnect the state
        // listener leaves alone.
        if (!m_kBillingClient.isReady()) startConnection();
    }

    public void onDestroy() {
        m_kBillingClient.endConnection();
    }
}
