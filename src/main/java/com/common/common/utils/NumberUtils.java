package com.common.common.utils;

import java.math.BigDecimal;

/**
 * Number to text and text to number conversions.
 */
public class NumberUtils {

    /** Plain decimal text, no exponent, e.g. a price in micros. */
    public static String formatDouble(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static double toDouble(String value, double defValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** -1 when the text is not an int. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static long parseLong(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** The text, or "" for null. */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static float toFloat(String value, float defValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
