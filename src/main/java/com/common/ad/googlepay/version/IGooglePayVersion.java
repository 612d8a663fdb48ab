/*
 * Each billing-library version has its own implementation of how a purchase is launched and how
 * products and purchases are queried, so callers pass the same arguments either way. Results come
 * back through the listeners, not through return values.
 */
package com.common.ad.googlepay.version;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;

import java.util.List;

/**
 * The Google Play calls that differ between billing library versions.
 */
public interface IGooglePayVersion {

    /**
     * details is typed Object so that it can carry either version's product-detail type.
     */
    void purchaseFlow(BillingClient billingClient, Activity mActivity, String itemType, Object details, String accountId);

    void queryProductDetails(BillingClient billingClient, String itemType, List<String> consumableSkuList,
                             ProductInfoListener productInfoListener);

    void queryPurchases(BillingClient billingClient, QueryPurchasesRunnableListener queryPurchasesRunnableListener);
}
