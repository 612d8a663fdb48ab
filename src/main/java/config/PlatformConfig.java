package config;

/**
 * Platform config of a splash.
 */
public class PlatformConfig extends AdPlatConfig {
}
