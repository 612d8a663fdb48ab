package com.jh.bean;

/**
 * Price facts of a MAX load: the platform that won, the second prices and its ad platform.
 */
public class MaxPriceBean {
    private final String maxPriceSuccessPlat;
    private final double secondBidPrice;
    private final double secondBidPriceBackUp;
    private final String priceAdzPlat;

    public MaxPriceBean(String maxPriceSuccessPlat, double secondBidPrice, double secondBidPriceBackUp, String priceAdzPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
        this.secondBidPrice = secondBidPrice;
        this.secondBidPriceBackUp = secondBidPriceBackUp;
        this.priceAdzPlat = priceAdzPlat;
    }

    public String getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public double getSecondBidPrice() {
        return secondBidPrice;
    }

    public double getSecondBidPriceBackUp() {
        return secondBidPriceBackUp;
    }

    public String getPriceAdzPlat() {
        return priceAdzPlat;
    }
}
