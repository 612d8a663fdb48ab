package config;

/**
 * Virtual ids under which a network that won inside a mediation SDK is reported.
 */
public class BidVirIds {
    public int bidding;
    public String platformId = "";
    public String adzPlat = "";
    public String virId = "";
}
