/*
 * Holds the parameters of a bid request. Each setter stores one value and returns this, so calls
 * chain, as in new BidRequest().setAppId(a).setPlacementId(p). The fields are public, so the
 * bidding side reads them directly without getters. No value is validated: unset strings stay null
 * and unset ints stay 0. A reader therefore cannot tell an int that was never set from one set to
 * 0.
 */
package bidding;

/**
 * What an adapter asks a server-side bid for (returned by preLoadBid). Set fluently by the
 * adapter; the bidding side reads the fields.
 */
public class BidRequest {
    public String appId;
    public String placementId;
    public String platId;
    public String adzTag;
    public int adzType;
    public String zKey;
    public int instl;
    public String token;
    public String sdkVer;
    public int openRtb;
    public int materialType;
    public String idVal;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }
}
