package config;

/**
 * Platform config of an interstitial; platType and sharePercent serve server-side bidding.
 */
public class InterBannerConfig extends AdPlatConfig {
    public int platType;
    /** Share of the bid price kept by the platform, in percent (see PriceUtils). */
    public double sharePercent;
}
