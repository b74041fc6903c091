package com.obraren.sceneadsdk.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoded form the SDK compares configured values in: Base64 of the UTF-8 text.
 */
public class EncodeUtils {

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line: "abc" becomes "YWJj". A null text throws.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
