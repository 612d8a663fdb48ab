/*
 * Holds either parsed ad segments or the exception from parsing. Each constructor sets one and
 * leaves the other null, so hasError tells which case applies.
 */
package ad.result;

import com.adv.ortb.video.parser.exception.AdException;

public class AdParseResult {
    private ad.model.AdSegment[] ads;
    private AdException error;

    public AdParseResult(AdException error) {
        this.error = error;
    }

    public AdParseResult(ad.model.AdSegment[] ads) {
        this.ads = ads;
    }

    public boolean hasError() {
        return error != null;
    }

    public AdException getError() {
        return error;
    }

    public ad.model.AdSegment[] getAds() {
        return ads;
    }
}
