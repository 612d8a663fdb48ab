package com.jh.ykvnF;

/**
 * The config of an AdMob child placement (a custom event's pid), kept per pid by
 * com.google.ads.ReportManager; the custom event holds it while its ad is loaded.
 */
public class AdmobChildConfig {
}
