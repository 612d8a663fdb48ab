package com.jh.adapters;

import com.applovin.mediation.MaxAd;
import com.jh.utils.BiddingIdUtil;

import config.AdzConfig;

/**
 * The placement id a MAX ad's revenue is reported under (see BiddingIdUtil).
 */
public class ReportPidHelper {

    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        return BiddingIdUtil.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId(), isBidding);
    }
}
