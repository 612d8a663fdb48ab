package com.facebook.biddingkit.bidbean;

import java.util.List;

/**
 * The creative of a server-to-server bid: media type (1 = HTML, 2 = image), the HTML, the image and
 * landing-page URLs, and the impression and click tracker URLs.
 */
public class BidMediaBean {
    private final int mediaType;
    private final String mediaContent;
    private final String imgUrl;
    private final String ctaUrl;
    private final List<String> impressiontrackers;
    private final List<String> clicktrackers;

    public BidMediaBean(int mediaType, String mediaContent, String imgUrl, String ctaUrl,
                        List<String> impressiontrackers, List<String> clicktrackers) {
        this.mediaType = mediaType;
        this.mediaContent = mediaContent;
        this.imgUrl = imgUrl;
        this.ctaUrl = ctaUrl;
        this.impressiontrackers = impressiontrackers;
        this.clicktrackers = clicktrackers;
    }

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

    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }
}
