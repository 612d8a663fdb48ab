/*
 * Implements the version interface against the Billing Library's ProductDetails API. It launches a
 * purchase from a ProductDetails object, fetches details for a list of product ids, and gathers
 * owned purchases. Subscription launches attach the offer token of the first listed offer.
 * Gathering purchases runs an in-app query, then a subscription query nested in its callback when
 * subscriptions are supported, and hands one combined list to QueryPurchasesRunnableListener.
 * Launch outcomes go only to PayStatistics.
 */
package com.common.ad.googlepay.version;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;
import com.common.pay.PayLog;

import java.util.ArrayList;
import java.util.List;

import rv.PayStatistics;

/**
 * 付款流程管理器
 */
public class GooglePayVersion6 implements IGooglePayVersion {

    /**
     * Log tag used for every message in this class.
     */
    private String TAG = "PayModule-PayManager-GooglePayVersion6";

    @Override
    public void purchaseFlow(BillingClient billingClient, Activity mActivity, String itemType,
                             Object  productDetailsObj,String accountId) {
        // Throws ClassCastException unless the caller passes a ProductDetails.
        ProductDetails productDetails = (ProductDetails) productDetailsObj;
        PayLog.d(TAG,"根据产品详情想谷歌发起购买：initiatePurchaseFlow() "+productDetails.toString());
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // Subscriptions take an offer token from the first entry of getSubscriptionOfferDetails,
        // so that list's order decides which offer is bought. A subscription whose offer list is
        // null falls to the else branch and launches without a token.
        if(BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) &&
                productDetails.getSubscriptionOfferDetails() != null){
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build());
        }else {
            // One-time products carry no offer token.
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());
        }

        BillingResult billingResult = billingClient.launchBillingFlow(
                mActivity,
                BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(accountId)
                        .setObfuscatedProfileId(itemType)
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
        );

        // Null or non-OK results are recorded as LAUNCH_FAILED. OK only confirms that the purchase
        // screen opened; the purchase itself is reported later to the client's purchases-updated
        // listener.
        if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            PayStatistics.launchFlow(true,itemType);
            PayStatistics.flowResult(true,itemType,"");
            PayStatistics.flowShow(itemType);
        }else {
            PayStatistics.launchFlow(false,itemType);
            PayStatistics.flowResult(false,itemType,PayStatistics.LAUNCH_FAILED);
            PayStatistics.flowFail(false,itemType,PayStatistics.LAUNCH_FAILED);
        }
    }

    @Override
    public void queryProductDetails(BillingClient billingClient, String itemType, List<String> consumableSkuList,
                                    ProductInfoListener productInfoListener) {
        // Builds one Product per id, in input order, all sharing itemType, so mixed in-app and
        // subscription ids need separate calls.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : consumableSkuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(itemType)
                    .build());

        }
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        // Passes the billing result and details list through unchanged, on the
                        // Billing Library's callback thread.
                        productInfoListener.onProductDetailsResponse(billingResult,productDetailsList);
                    }
                }
        );
    }

    @Override
    public void queryPurchases(BillingClient billingClient, QueryPurchasesRunnableListener queryPurchasesRunnableListener) {
        PayLog.d(TAG,"开始查询已拥有商品 queryPurchases");
        // Start time for the elapsed-time log, which covers only the in-app query.
        final long time = System.currentTimeMillis();
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<Purchase> purchases) {
                        PayLog.d(TAG,"Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                        // When subscriptions are supported, the in-app result code is not checked.
                        // The subscription query starts anyway, and on success the in-app
                        // billingResult is reported with both lists.
                        if (queryPurchasesRunnableListener.subscriptionsSupported()) {
                            PayLog.d(TAG,"support subscriptions");
                            billingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder()
                                            .setProductType(BillingClient.SkuType.SUBS)
                                            .build(),
                                    new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(@NonNull BillingResult subsResult, @NonNull List<Purchase> list
                                        ) {
                                            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // Appends subscription purchases after the in-app
                                                // ones, so the listener gets in-app entries first.
                                                purchases.addAll(list);
                                                PayLog.d(TAG,"onQueryPurchasesFinished---1");
                                                queryPurchasesRunnableListener.queryPurchasesFinished(billingResult,purchases);
                                            } else {
                                                // If the subscription query fails, this log is the
                                                // only outcome; queryPurchasesFinished is not
                                                // called.
                                                Log.e(TAG,"Got an error response trying to query subscription purchases");
                                            }
                                        }
                                    }
                            );
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            PayLog.d(TAG,"Skipped subscription purchases query since they are not supported");
                            PayLog.d(TAG,"onQueryPurchasesFinished---2");
                            queryPurchasesRunnableListener.queryPurchasesFinished(billingResult,purchases);
                        } else {
                            // An in-app error without subscription support is likewise only
                            // logged, and no listener call follows.
                            PayLog.d(TAG,"queryPurchases() got an error response code: " + billingResult.getResponseCode());
                        }
                    }
                }
        );
    }
}
