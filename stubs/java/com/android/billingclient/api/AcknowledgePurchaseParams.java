/* Play Billing stand-in: AcknowledgePurchaseParams, built as ConsumeParams are. */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams extends ConsumeParams {
    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }
}
