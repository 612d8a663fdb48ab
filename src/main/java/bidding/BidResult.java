/*
 * Carries one bid result. The constructor sets all seven values once, and they are exposed only
 * through getters with no setters, so a result cannot change after it is built. Nothing is
 * checked, so any string or the media bean may be null exactly as it was passed in.
 */
package bidding;

import com.facebook.biddingkit.bidbean.BidMediaBean;

/**
 * A server-side bid handed to an adapter's onBidResult: price, markup and the win (nurl),
 * loss (lurl) and billing (burl) notice URLs.
 */
public class BidResult {
    private double price;
    private String adm;
    private String burl;
    private String nurl;
    private String lurl;
    private String payLoad;
    private BidMediaBean bidMediaBean;

    public BidResult(double price, String adm, String burl, String nurl, String lurl, String payLoad, BidMediaBean bidMediaBean) {
        this.price = price;
        this.adm = adm;
        this.burl = burl;
        this.nurl = nurl;
        this.lurl = lurl;
        this.payLoad = payLoad;
        this.bidMediaBean = bidMediaBean;
    }

    public double getPrice() {
        return price;
    }

    public String getAdm() {
        return adm;
    }

    public String getBurl() {
        return burl;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public BidMediaBean getBidMediaBean() {
        return bidMediaBean;
    }
}
