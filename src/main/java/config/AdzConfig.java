package config;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad zone (placement slot) as the caller's configuration gives it to every adapter.
 */
public class AdzConfig {
    public static final int ADZ_TYPE_BANNER = 0;
    public static final int ADZ_TYPE_INTERSTITIAL = 1;
    public static final int ADZ_TYPE_SPLASH = 2;
    public static final int ADZ_TYPE_VIDEO = 3;

    public String adzCode = "";
    /** One of the ADZ_TYPE_ constants. */
    public int adzType;
    /** Smallest revenue worth reporting, by ad platform (see PriceUtils.getAdzPlatByName). */
    public Map<String, Double> priceFilterMap = new HashMap<>();
    public String setId = "";
    public String flowGroupId = "";
    public String rotaId = "";
    public int reqOpzRule;
    public String customParams = "";
    public int bannerType;
}
