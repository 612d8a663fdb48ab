package manager;

/**
 * The caller's listener of a banner adapter.
 */
public interface AdViewManager {
    void onRequestAdSuccess(double price);

    void onRequestAdFail(String msg);

    void onBidPrice(double price);

    void onShowAd();

    void onShowAdError(int code, String msg);

    void onClickAd();

    void onCloseAd();
}
