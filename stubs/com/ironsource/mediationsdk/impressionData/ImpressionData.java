// Stand-in for the IronSource LevelPlay SDK: an impression's revenue data.
package com.ironsource.mediationsdk.impressionData;

/**
 * This stub carries only network, revenue and precision. The real class also gives the ad unit,
 * country, placement and auction id.
 */
public class ImpressionData {
    private final String adNetwork;
    private final Double revenue;
    private final String precision;

    public ImpressionData(String adNetwork, Double revenue, String precision) {
        this.adNetwork = adNetwork;
        this.revenue = revenue;
        this.precision = precision;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }

    @Override
    public String toString() {
        return "ImpressionData " + adNetwork + " " + revenue + " " + precision;
    }
}
