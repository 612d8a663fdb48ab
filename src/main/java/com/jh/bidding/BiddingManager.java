package com.jh.bidding;

import com.jh.report.ReportManager2;

/**
 * Child prices of the networks a mediation SDK serves, as saved at show time, and their price
 * reports. Saved prices and reports go through ReportManager2, so both names see the same data.
 */
public class BiddingManager {
    private static BiddingManager instance;

    public static synchronized BiddingManager getInstance() {
        if (instance == null) {
            instance = new BiddingManager();
        }
        return instance;
    }

    /** The price last saved for the child placement, 0 when none. */
    public double getChildPrice(String childPid, String pid) {
        Double price = ReportManager2.getInstance().getBiddingPrice(childPid);
        return price == null ? 0 : price;
    }

    public void saveBiddingPrice(String childPid, Double adPrice, Double losePrice, String losePlat) {
        ReportManager2.getInstance().saveBiddingPrice(childPid, adPrice, losePrice, losePlat);
    }

    public void reportPrice(String pid, String price, String unitId) {
        ReportManager2.getInstance().reportPrice(pid, price, unitId);
    }
}
