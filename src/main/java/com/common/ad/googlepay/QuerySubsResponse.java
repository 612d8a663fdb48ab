package com.common.ad.googlepay;

import java.util.List;

/**
 * The pay server's answer to the subscription-status query: the status of each subscription asked about.
 */
public class QuerySubsResponse extends NetResultBean {
    private List<SubStatus> spList;

    public List<SubStatus> getSpList() {
        return spList;
    }

    public static class SubStatus {
        private String productId;
        private boolean active;

        public String getProductId() {
            return productId;
        }

        public boolean isActive() {
            return active;
        }
    }
}
