/* Play Billing stand-in: BillingClient, answering from PlayStore on the main looper; ready with a Google account. */
package com.android.billingclient.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Nothing binds to a Play Store service: readiness only means a Google account exists, and
 * onBillingServiceDisconnected is never called, unlike the library, which calls it when the
 * connection drops.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler m_kHandler = new Handler(Looper.getMainLooper());
    private Context m_kContext;
    private BiConsumer<BillingResult, List<Purchase>> m_kListener;
    private boolean m_bReady;

    // The client is its own builder
    public static BillingClient newBuilder(Context context) {
        BillingClient client = new BillingClient();
        client.m_kContext = context;
        return client;
    }

    public BillingClient setListener(BiConsumer<BillingResult, List<Purchase>> listener) {
        m_kListener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * Checks nothing, unlike the library's builder, which throws when no purchases listener is set
     * or pending purchases were not enabled.
     */
    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener listener) {
        m_kHandler.post(() -> {
            m_bReady = AccountManager.get(m_kContext).getAccountsByType("com.google").length > 0;
            listener.onBillingSetupFinished(m_bReady ? status() : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE));
        });
    }

    public void endConnection() {
        m_bReady = false;
    }

    public boolean isReady() {
        return m_bReady;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, BiConsumer<BillingResult, List<ProductDetails>> listener) {
        m_kHandler.post(() -> listener.accept(status(), PlayStore.s_kProducts.values().stream().filter(details -> m_bReady && params.m_kProducts.stream()
                .anyMatch(product -> product.m_kId.equals(details.getProductId()) && product.m_kType.equals(details.getProductType()))).collect(Collectors.toList())));
    }

    /**
     * No purchase screen appears, the activity is ignored and only the first product is bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (m_bReady) m_kHandler.post(() -> PlayStore.buy(params.m_kProducts.get(0).m_kDetails, params.m_kProfileId, m_kListener));
        return status();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, BiConsumer<BillingResult, List<Purchase>> listener) {
        m_kHandler.post(() -> listener.accept(status(), PlayStore.s_kOwned.stream()
                .filter(purchase -> m_bReady && purchase.m_kProduct.getProductType().equals(params.m_kType)).collect(Collectors.toList())));
    }

    public void consumeAsync(ConsumeParams params, BiConsumer<BillingResult, String> listener) {
        m_kHandler.post(() -> {
            Purchase owned = PlayStore.owned(params.m_kToken);
            if (m_bReady) PlayStore.s_kOwned.remove(owned);
            listener.accept(answer(owned), params.m_kToken);
        });
    }

    public void acknowledgePurchase(ConsumeParams params, Consumer<BillingResult> listener) {
        m_kHandler.post(() -> {
            Purchase owned = PlayStore.owned(params.m_kToken);
            if (m_bReady && owned != null) owned.m_bAcknowledged = true;
            listener.accept(answer(owned));
        });
    }

    // A token the store never sold, or one already consumed, is not owned
    private BillingResult answer(Purchase owned) {
        return m_bReady && owned == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED) : status();
    }

    private BillingResult status() {
        return new BillingResult(m_bReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }
}
