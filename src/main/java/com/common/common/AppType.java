package com.common.common;

/**
 * The kinds of build the app type setting names.
 */
public class AppType {
    public static final String APP = "app";
    public static final String SDK = "sdk";
}
