// Stand-in for the BidMachine SDK: a rewarded bid request. request() answers on the main looper: an
// auction result (price 1000, creative id from the placement) when the placement id is non-empty,
// else an SDK error. Win and loss notices are logged.
package io.bidmachine.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class RewardedRequest {
    private final String placementId;
    private final AdRequestListener listener;
    private AuctionResult auctionResult;

    private RewardedRequest(String placementId, AdRequestListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onRequestFailed(RewardedRequest.this, new BMError(103, "no placement id"));
                } else {
                    // No real auction: a fixed price of 1000 and a creative id built from the
                    // placement, unlike the SDK's network bid.
                    auctionResult = new AuctionResult(1000, placementId + "-creative");
                    listener.onRequestSuccess(RewardedRequest.this, auctionResult);
                }
            }
        });
    }

    boolean isFilled() {
        return auctionResult != null;
    }

    /**
     * Win and loss notices only log here; the real SDK reports them to its server.
     */
    public void notifyMediationWin() {
        Log.d("BidMachine", "notifyMediationWin " + placementId);
    }

    public void notifyMediationLoss() {
        Log.d("BidMachine", "notifyMediationLoss " + placementId);
    }

    public void destroy() {
        auctionResult = null;
    }

    public interface AdRequestListener {
        void onRequestSuccess(RewardedRequest request, AuctionResult auctionResult);

        void onRequestFailed(RewardedRequest request, BMError bmError);

        void onRequestExpired(RewardedRequest request);
    }

    public static class Builder {
        private String placementId;
        private AdRequestListener listener;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedRequest build() {
            return new RewardedRequest(placementId, listener);
        }
    }
}
