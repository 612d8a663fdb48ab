package com.facebook.biddingkit.bidbean;

import java.util.List;

/**
 * The native creative of a server-side bid (media type and content, image, click URL and the
 * click and impression trackers). The project's own bean; filled from the bid's JSON (Gson).
 */
public class BidMediaBean {
    private int mediaType;
    private String mediaContent;
    private String imgUrl;
    private String ctaUrl;
    private List<String> clicktrackers;
    private List<String> impressiontrackers;

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }

    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }
}
