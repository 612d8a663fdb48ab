package listener;

/**
 * The caller's listener of an interstitial adapter.
 */
public interface AdListener {
    void onRequestAdSuccess(double price);

    void onRequestAdFail(String msg);

    void onBidPrice(double price);

    void onShowAd();

    void onShowAdError(int code, String msg);

    void onClickAd();

    void onCloseAd();
}
