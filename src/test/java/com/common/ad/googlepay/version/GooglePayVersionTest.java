/*
 * Runs the same checks against GooglePayVersion4 and GooglePayVersion6 over a test BillingClient.
 * A details query always comes first in the purchase test, because purchaseFlow takes the details
 * object that query returned. The events a flow logs are then read back from the "Analytics" log
 * tag. The purchase-query tests check that in-app purchases are asked for before subscriptions and
 * that subscriptions are skipped when unsupported. They also check that an error from either query
 * keeps the listener from hearing anything.
 */
package com.common.ad.googlepay.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayVersionTest {
    /**
     * The loops visit these in this order, and the product-details test relies on that order to
     * match expectedFrom.
     */
    private final IGooglePayVersion[] versions = {new GooglePayVersion4(), new GooglePayVersion6()};

    /** Play Billing as test code sets it: paid when asked, one purchase per type or an error code per type. */
    private static class TestBillingClient extends BillingClient {
        /**
         * One purchase per type, so tests can compare what the listener received against these
         * exact objects.
         */
        final Purchase inapp = new Purchase();
        final Purchase subs = new Purchase();
        /**
         * Each type asked for, in call order.
         */
        final List<String> queried = new ArrayList<>();
        /**
         * While false, launchBillingFlow gives the base client's own answer; while true it reports
         * OK.
         */
        boolean paid;
        int launches;
        /**
         * The response code each query reports; any value other than OK makes that query fail.
         */
        int inappCode = BillingResponseCode.OK;
        int subsCode = BillingResponseCode.OK;

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            launches++;
            return paid ? new BillingResult(BillingResponseCode.OK) : super.launchBillingFlow(activity, params);
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            // Answers at once, inside the call, so queryPurchases has finished by the time it
            // returns and those tests need no looper idling.
            queried.add(skuType);
            boolean isSubs = SkuType.SUBS.equals(skuType);
            listener.onQueryPurchasesResponse(new BillingResult(isSubs ? subsCode : inappCode),
                    new ArrayList<>(Arrays.asList(isSubs ? subs : inapp)));
        }
    }

    /**
     * Keeps the details list that arrived and which callback delivered it: "sku" for SkuDetails,
     * "product" for ProductDetails. A non-OK response fails the test inside the callback.
     */
    private static class Details implements ProductInfoListener {
        List<?> details;
        String from;

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            assertEquals(BillingClient.BillingResponseCode.OK, billingResult.getResponseCode());
            details = list;
            from = "sku";
        }

        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
            assertEquals(BillingClient.BillingResponseCode.OK, billingResult.getResponseCode());
            details = list;
            from = "product";
        }
    }

    /**
     * Reports subscription support as the test chose. It keeps the list handed to
     * queryPurchasesFinished, which stays null if that method is never called.
     */
    private static class Purchases implements QueryPurchasesRunnableListener {
        final boolean subsSupported;
        List<Purchase> finished;

        Purchases(boolean subsSupported) {
            this.subsSupported = subsSupported;
        }

        @Override
        public boolean subscriptionsSupported() {
            return subsSupported;
        }

        @Override
        public void queryPurchasesFinished(BillingResult billingResult, List<Purchase> purchases) {
            finished = purchases;
        }
    }

    /**
     * Idles the main looper after the query, so a result posted there has reached the listener
     * before it is returned.
     */
    private static Details queryDetails(IGooglePayVersion version, BillingClient client, String type, String... ids) {
        Details listener = new Details();
        version.queryProductDetails(client, type, Arrays.asList(ids), listener);
        ShadowLooper.idleMainLooper();
        return listener;
    }

    /**
     * Joins the messages logged under "Analytics", one per line, so a test can search them for an
     * event name.
     */
    private static String events() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void purchaseFlowRecordsFailureWhenUnpaidAndSuccessWhenPaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (IGooglePayVersion version : versions) {
            TestBillingClient client = new TestBillingClient();
            // The first flow runs with paid false, and the test expects that outcome to be logged
            // as pay_flow_fail and not as pay_flow_show.
            Object subsDetails = queryDetails(version, client, BillingClient.SkuType.SUBS, "vip").details.get(0);
            // Clearing the log drops events from the details query, so only this purchase flow's
            // events are checked.
            ShadowLog.clear();
            version.purchaseFlow(client, activity, BillingClient.SkuType.SUBS, subsDetails, "user1");
            // launches counts across both flows on this client, hence 1 here and 2 after the paid
            // flow.
            assertEquals(1, client.launches);
            assertTrue(events().contains("pay_flow_fail"));
            assertFalse(events().contains("pay_flow_show"));

            client.paid = true;
            Object inappDetails = queryDetails(version, client, BillingClient.SkuType.INAPP, "coin").details.get(0);
            ShadowLog.clear();
            version.purchaseFlow(client, activity, BillingClient.SkuType.INAPP, inappDetails, "user1");
            assertEquals(2, client.launches);
            assertTrue(events().contains("pay_flow_show"));
            // The class name serves as the failure message, so a failure shows which version
            // logged it.
            assertFalse(version.getClass().getSimpleName(), events().contains("pay_flow_fail"));
        }
    }

    @Test
    public void productDetailsOfTheRequestedIdsReachTheListener() {
        String[] expectedFrom = {"sku", "product"};
        for (int i = 0; i < versions.length; i++) {
            // A plain BillingClient is enough here. Details come back in the order the ids were
            // given, coin600 then coin1440.
            Details listener = queryDetails(versions[i], new BillingClient(), BillingClient.SkuType.INAPP, "coin600", "coin1440");
            assertEquals(expectedFrom[i], listener.from);
            assertEquals(2, listener.details.size());
            assertTrue(listener.details.get(0).toString().contains("coin600"));
            assertTrue(listener.details.get(1).toString().contains("coin1440"));
        }
    }

    @Test
    public void purchasesQueryHandsInAppThenSubscriptionPurchases() {
        for (IGooglePayVersion version : versions) {
            TestBillingClient client = new TestBillingClient();
            Purchases listener = new Purchases(true);
            version.queryPurchases(client, listener);
            assertEquals(Arrays.asList(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS), client.queried);
            // Both purchases arrive together in one list, in-app first.
            assertEquals(Arrays.asList(client.inapp, client.subs), listener.finished);
        }
    }

    @Test
    public void purchasesQuerySkipsSubscriptionsWhenNotSupported() {
        for (IGooglePayVersion version : versions) {
            TestBillingClient client = new TestBillingClient();
            Purchases listener = new Purchases(false);
            version.queryPurchases(client, listener);
            assertEquals(Arrays.asList(BillingClient.SkuType.INAPP), client.queried);
            assertEquals(Arrays.asList(client.inapp), listener.finished);
        }
    }

    @Test
    public void purchasesQueryErrorGoesNoFurther() {
        for (IGooglePayVersion version : versions) {
            TestBillingClient inappError = new TestBillingClient();
            // 6 is not OK, so the in-app query fails and the listener hears nothing, even with
            // subscriptions off.
            inappError.inappCode = 6;
            Purchases withoutSubs = new Purchases(false);
            version.queryPurchases(inappError, withoutSubs);
            assertNull(withoutSubs.finished);

            TestBillingClient subsError = new TestBillingClient();
            // Here the in-app query succeeds but the subscription query fails, and the in-app
            // result is not handed on either.
            subsError.subsCode = 6;
            Purchases withSubs = new Purchases(true);
            version.queryPurchases(subsError, withSubs);
            assertNull(withSubs.finished);
        }
    }
}
