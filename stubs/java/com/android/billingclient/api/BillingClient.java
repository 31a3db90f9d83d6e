/*
 * Stand-in for the Play Billing library's BillingClient (served only as an AAR): the called
 * members, answered by the in-memory store PlayStore on the main looper. Setup succeeds only
 * with a Google account on the device.
 */
package com.android.billingclient.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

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

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Context m_kContext;
    private final PurchasesUpdatedListener m_kListener;
    private final Handler m_kHandler = new Handler(Looper.getMainLooper());
    private int m_nState = ConnectionState.DISCONNECTED;
    private BillingClientStateListener m_kStateListener;
    private static final List<BillingClient> s_kClients = new ArrayList<>();

    private BillingClient(Builder builder) {
        m_kContext = builder.m_kContext;
        m_kListener = builder.m_kListener;
    }

    public static Builder newBuilder(Context context) {
        Builder builder = new Builder();
        builder.m_kContext = context;
        return builder;
    }

    public static final class Builder {
        Context m_kContext;
        PurchasesUpdatedListener m_kListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_kListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(this);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        m_nState = ConnectionState.CONNECTING;
        m_kStateListener = listener;
        s_kClients.add(this);
        m_kHandler.post(() -> {
            boolean account = AccountManager.get(m_kContext).getAccountsByType("com.google").length > 0;
            m_nState = account ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
            listener.onBillingSetupFinished(account ? status() : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no Google account"));
        });
    }

    public void endConnection() {
        m_nState = ConnectionState.CLOSED;
    }

    public boolean isReady() {
        return m_nState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return m_nState;
    }

    static void dropConnections() {
        for (BillingClient client : s_kClients) {
            if (client.m_nState != ConnectionState.CONNECTED) continue;
            client.m_nState = ConnectionState.DISCONNECTED;
            client.m_kStateListener.onBillingServiceDisconnected();
        }
        s_kClients.clear();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        m_kHandler.post(() -> {
            List<ProductDetails> list = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.m_kProducts) {
                ProductDetails details = PlayStore.s_kProducts.get(product.m_kId);
                if (isReady() && details != null && details.getProductType().equals(product.m_kType)) list.add(details);
            }
            listener.onProductDetailsResponse(status(), list);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (isReady()) {
            m_kHandler.post(() -> {
                List<Purchase> purchases = new ArrayList<>();
                BillingResult result = PlayStore.buy(params.m_kProducts.get(0).m_kDetails, params.m_kProfileId, purchases);
                m_kListener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases);
            });
        }
        return status();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        m_kHandler.post(() -> listener.onQueryPurchasesResponse(status(), isReady() ? PlayStore.owned(params.m_kType) : new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        m_kHandler.post(() -> listener.onConsumeResponse(isReady() ? PlayStore.finish(params.m_kToken, true) : status(), params.m_kToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        m_kHandler.post(() -> listener.onAcknowledgePurchaseResponse(isReady() ? PlayStore.finish(params.m_kToken, false) : status()));
    }

    private BillingResult status() {
        return isReady() ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "service disconnected");
    }
}
