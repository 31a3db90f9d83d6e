package com.xl.sdk.ibridge;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchases. Events (on the main looper): 1 purchase failed (error text), 2 purchased
 * (receipt, payload), 3 consume failed (error text), 4 consumed (payload).
 */
public class IAPHandler implements PurchasesUpdatedListener {
    public interface OnEventListener {
        public void onEventCall(int propmode, int eventcode, String... params);
    }

    static final String TAG = "IAPHandler";
    private OnEventListener mListener = null;
    private Activity m_kActivity;
    private int m_nPropMode;
    private BillingClient m_kBillingClient;
    private final Map<String, ProductDetails> m_kDetails = new HashMap<>();
    private List<Purchase> m_kSubs = new ArrayList<>();

    // Play billing is set up only with a Google account on the device
    public boolean bHasGoogleAccount = false;

    public IAPHandler(Activity activity, int mode) {
        m_kActivity = activity;
        m_nPropMode = mode;
        m_kBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startConnection();
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    private void notifyOnEventListener(int eventcode, String... params) {
        if (mListener != null) mListener.onEventCall(m_nPropMode, eventcode, params);
    }

    private void startConnection() {
        m_kBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "onBillingSetupFinished " + billingResult.getResponseCode());
                bHasGoogleAccount = (billingResult.getResponseCode() == BillingResponseCode.OK);
                if (bHasGoogleAccount) queryActiveSubs();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /** Asks the store for the products' details; returns those already known as a JSON array. */
    public String getIAPSkuDetailsList(ArrayList<String> skuList) {
        if (skuList == null || skuList.isEmpty()) return "";
        queryDetails(ProductType.INAPP, skuList, null);
        queryDetails(ProductType.SUBS, skuList, null);
        JSONArray list = new JSONArray();
        try {
            for (String sku : skuList) {
                ProductDetails details = m_kDetails.get(sku);
                if (details == null) continue;
                list.put(new JSONObject().put("productId", sku).put("type", details.getProductType())
                        .put("title", details.getTitle()).put("price", getPrice(details).getFormattedPrice())
                        .put("price_amount_micros", getPriceAmountMicros(details))
                        .put("price_currency_code", getPriceCurrencyCode(details)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.toString();
    }

    private void queryDetails(String type, List<String> skuList, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
        }
        m_kBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, detailsList) -> {
                    for (ProductDetails details : detailsList) m_kDetails.put(details.getProductId(), details);
                    if (listener != null) listener.onProductDetailsResponse(billingResult, detailsList);
                });
    }

    public ProductDetails getPurchaseItemDetails(String productId) {
        return m_kDetails.get(productId);
    }

    // A subscription is priced by its first offer's first phase
    private ProductDetails.OneTimePurchaseOfferDetails getPrice(ProductDetails details) {
        if (details.getOneTimePurchaseOfferDetails() != null) return details.getOneTimePurchaseOfferDetails();
        return details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
    }

    public long getPriceAmountMicros(ProductDetails details) {
        return getPrice(details).getPriceAmountMicros();
    }

    public String getPriceCurrencyCode(ProductDetails details) {
        return getPrice(details).getPriceCurrencyCode();
    }

    /** Type 1 buys a subscription, any other a one-time product; the payload goes as the profile id. */
    public void PurchaseItem(String product, String payload, int type) {
        queryDetails(type == 1 ? ProductType.SUBS : ProductType.INAPP, Collections.singletonList(product), (result, detailsList) -> {
            if (detailsList.isEmpty()) {
                notifyOnEventListener(1, errorText(result, "product " + product));
                return;
            }
            ProductDetails details = detailsList.get(0);
            BillingFlowParams.ProductDetailsParams.Builder item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
            if (details.getSubscriptionOfferDetails() != null) {
                item.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            result = m_kBillingClient.launchBillingFlow(m_kActivity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(item.build())).setObfuscatedProfileId(payload).build());
            if (result.getResponseCode() != BillingResponseCode.OK) notifyOnEventListener(1, errorText(result, ""));
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            notifyOnEventListener(1, errorText(billingResult, ""));
            return;
        }
        for (Purchase purchase : purchases) deliver(purchase);
        queryActiveSubs();
    }

    private void deliver(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            notifyOnEventListener(2, getReceipt(purchase), getPayload(purchase));
        }
    }

    private String getPayload(Purchase purchase) {
        return purchase.getAccountIdentifiers() == null ? "" : purchase.getAccountIdentifiers().getObfuscatedProfileId();
    }

    // The purchase's JSON with the payload as "developerPayload"
    private String getReceipt(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).put("developerPayload", getPayload(purchase)).toString();
        } catch (Exception e) {
            return purchase.getOriginalJson();
        }
    }

    // The code XLSDK looks for: -1005 a user cancel, -1002 the account must be checked
    private String errorText(BillingResult result, String msg) {
        int code = result.getResponseCode();
        if (code == BillingResponseCode.OK) code = BillingResponseCode.ITEM_UNAVAILABLE;
        if (code == BillingResponseCode.USER_CANCELED) code = -1005;
        if (code == BillingResponseCode.BILLING_UNAVAILABLE) code = -1002;
        return ("IAP error " + code + ": " + result.getDebugMessage() + " " + msg).trim();
    }

    /** Finishes the owned purchase of the product: consumes a one-time product, acknowledges a subscription. */
    public void ConsumeItem(String product, String payload) {
        ProductDetails details = m_kDetails.get(product);
        boolean subs = (details != null) && ProductType.SUBS.equals(details.getProductType());
        queryPurchases(subs ? ProductType.SUBS : ProductType.INAPP, (billingResult, purchases) -> {
            for (Purchase purchase : purchases) {
                if (!purchase.getProducts().contains(product) || purchase.isAcknowledged()) continue;
                if (subs) {
                    m_kBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                        onConsumed(result, payload);
                        queryActiveSubs();
                    });
                } else {
                    m_kBillingClient.consumeAsync(ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> onConsumed(result, payload));
                }
                return;
            }
            notifyOnEventListener(3, errorText(billingResult, "not owned: " + product));
        });
    }

    private void onConsumed(BillingResult result, String payload) {
        if (result.getResponseCode() == BillingResponseCode.OK) {
            notifyOnEventListener(4, payload);
        } else {
            notifyOnEventListener(3, errorText(result, ""));
        }
    }

    /** Delivers again every paid purchase not yet consumed or acknowledged. */
    public void RetryItem() {
        PurchasesResponseListener retry = (billingResult, purchases) -> {
            for (Purchase purchase : purchases) {
                if (!purchase.isAcknowledged()) deliver(purchase);
            }
        };
        queryPurchases(ProductType.INAPP, retry);
        queryPurchases(ProductType.SUBS, retry);
    }

    private void queryPurchases(String type, PurchasesResponseListener listener) {
        m_kBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), listener);
    }

    private void queryActiveSubs() {
        queryPurchases(ProductType.SUBS, (billingResult, purchases) -> m_kSubs = purchases);
    }

    public String getSubsItems() {
        JSONArray list = new JSONArray();
        for (Purchase purchase : m_kSubs) list.put(purchase.getProducts().get(0));
        return list.toString();
    }

    public String getSubscribeReceipt() {
        JSONArray list = new JSONArray();
        for (Purchase purchase : m_kSubs) list.put(getReceipt(purchase));
        return list.toString();
    }

    public void onResume() {
        // Reconnects after the billing service dropped the connection
        if (m_kBillingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) startConnection();
    }

    public void onDestroy() {
        m_kBillingClient.endConnection();
    }
}
