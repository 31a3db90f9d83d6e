/*
 * Stand-in for Play Asset Delivery's AssetPackManagerFactory.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class AssetPackManagerFactory {
    private static AssetPackManager m_kManager;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (m_kManager == null || m_kManager.context != context.getApplicationContext()) {
            m_kManager = new AssetPackManager(context.getApplicationContext());
        }
        return m_kManager;
    }
}
