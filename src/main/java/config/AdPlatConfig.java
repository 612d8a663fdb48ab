package config;

/**
 * One ad platform of an ad zone: its platform id, its unit ids (comma separated) and its
 * configured price. Rewarded video adapters take it as is; the other kinds take a subclass.
 */
public class AdPlatConfig {
    public String adIdVals = "";
    public int platId;
    public double price;
}
