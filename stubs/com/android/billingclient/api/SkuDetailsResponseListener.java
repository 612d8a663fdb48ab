// Stand-in for the Google Play Billing library's SkuDetailsResponseListener (billing v4): answer of a details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
