package listener;

/**
 * The caller's listener of a splash adapter.
 */
public interface SplashListener {
    void onRequestAdSuccess(double price);

    void onRequestAdFail(String msg);

    void onBidPrice(double price);

    void onShowAd();

    void onShowAdError(int code, String msg);

    void onClickAd();

    void onCloseAd();
}
