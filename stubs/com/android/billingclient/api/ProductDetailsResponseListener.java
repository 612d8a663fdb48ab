// Stand-in for the Google Play Billing library's ProductDetailsResponseListener (billing v6): answer of a details query.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
