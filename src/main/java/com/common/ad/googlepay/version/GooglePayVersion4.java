/*
 * Implements the version interface against the Billing Library's SkuDetails API. It launches a
 * purchase from a SkuDetails object, fetches SkuDetails for a list of skus, and gathers owned
 * purchases. Results return through ProductInfoListener and QueryPurchasesRunnableListener, while
 * launch outcomes are reported only to PayStatistics. Gathering purchases chains two async
 * queries, in-app first and then subscriptions when supported, so the listener receives one
 * combined list.
 */
package com.common.ad.googlepay.version;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;
import com.common.pay.PayLog;

import java.util.List;

import rv.PayStatistics;

public class GooglePayVersion4  implements IGooglePayVersion {
    private String TAG = "PayModule-PayManager-GooglePayVersion4";

    @Override
    public void purchaseFlow(BillingClient billingClient,
                             Activity mActivity,String itemType,Object skuDetails,String accountId
                              ) {
        // The caller must pass a SkuDetails; any other type throws ClassCastException here.
        SkuDetails skuDetailInfo = (SkuDetails) skuDetails;
        PayLog.d(TAG,"根据产品详情想谷歌发起购买 initiatePurchaseFlow() "+skuDetailInfo.toString());
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(itemType)
                .setSkuDetails(skuDetailInfo)
                .build();
        BillingResult responseCode = billingClient.launchBillingFlow(mActivity, purchaseParams);
        // A null result counts as a launch failure. OK only confirms that the purchase screen
        // opened; the purchase itself arrives later through the client's purchases-updated
        // listener.
        if(responseCode != null && responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK){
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
        // Every sku is queried under the one itemType, so in-app and subscription skus need
        // separate calls.
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(consumableSkuList).setType(itemType);

        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Forwards the billing result and list unchanged, on whichever thread the
                        // Billing Library runs this callback.
                        productInfoListener.onSkuDetailsResponse(billingResult,skuDetailsList);
                    }
                });
    }

    @Override
    public void queryPurchases(BillingClient mBillingClient,QueryPurchasesRunnableListener queryPurchasesRunnableListener) {
        // Start time for the elapsed-time log, which covers only the in-app query.
        final long time = System.currentTimeMillis();
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                 @NonNull List<Purchase> purchases) {
                PayLog.d(TAG,"Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                // When subscriptions are supported, the in-app result code is not checked. The
                // subscription query starts anyway, and on success the in-app billingResult is
                // reported with both lists.
                if (queryPurchasesRunnableListener.subscriptionsSupported()) {
                    PayLog.d(TAG,"support subscriptions");
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,  new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult subsResult, @NonNull List<Purchase> list
                        ) {
                            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Appends subscription purchases after the in-app ones, so the
                                // listener gets in-app entries first.
                                purchases.addAll(list);
                                PayLog.d(TAG,"onQueryPurchasesFinished---1");
                                queryPurchasesRunnableListener.queryPurchasesFinished(billingResult,purchases);
                            } else {
                                // If the subscription query fails, this log is the only outcome;
                                // queryPurchasesFinished is not called.
                                Log.e(TAG,"Got an error response trying to query subscription purchases");
                            }
                        }
                    });
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PayLog.d(TAG,"Skipped subscription purchases query since they are not supported");
                    PayLog.d(TAG,"onQueryPurchasesFinished---2");
                    queryPurchasesRunnableListener.queryPurchasesFinished(billingResult,purchases);
                } else {
                    // An in-app error without subscription support is likewise only logged, and no
                    // listener call follows.
                    PayLog.d(TAG,"queryPurchases() got an error response code: " + billingResult.getResponseCode());
                }
            }
        });
    }
}
