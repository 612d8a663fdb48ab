package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes request data for transport: Base64 of its UTF-8 bytes, on one line.
 */
public class Base64Util {

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
