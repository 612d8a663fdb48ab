package com.common.ad.googlepay.listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Caller side of a purchases query: says whether subscriptions are supported and receives the purchases found.
 */
public interface QueryPurchasesRunnableListener {

    boolean subscriptionsSupported();

    void queryPurchasesFinished(BillingResult billingResult, List<Purchase> purchases);
}
