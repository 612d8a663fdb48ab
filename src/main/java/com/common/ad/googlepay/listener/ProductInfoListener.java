package com.common.ad.googlepay.listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives the product details Google Play answered: as SkuDetails (billing v4) or ProductDetails (billing v6).
 */
public interface ProductInfoListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
