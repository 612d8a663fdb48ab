package config;

/**
 * Platform config of a banner.
 */
public class AdConfig2 extends AdPlatConfig {
}
