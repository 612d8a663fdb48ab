// Stand-in for the BidMachine SDK: the auction result a request answers with.
package io.bidmachine.models;

public class AuctionResult {
    private final double price;
    private final String creativeId;

    public AuctionResult(double price, String creativeId) {
        this.price = price;
        this.creativeId = creativeId;
    }

    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
