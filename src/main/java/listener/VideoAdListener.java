package listener;

/**
 * The caller's listener of a rewarded video adapter.
 */
public interface VideoAdListener {
    void onRequestAdSuccess(double price);

    void onRequestAdFail(String msg);

    void onBidPrice(double price);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onShowAdError(int code, String msg);

    void onClickAd();

    void onCloseVideoAd();
}
