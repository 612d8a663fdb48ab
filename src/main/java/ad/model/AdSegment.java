package ad.model;

/**
 * One ad parsed from an ad response.
 */
public class AdSegment {
}
