/*
 * Two small helpers: a random hex key made from a UUID with its dashes removed, and a float parse
 * that never throws.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import java.util.UUID;

public class AppUtils {
    /** A new random key, 32 hex characters. */
    public static String createDeviceKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The spread a text gives as a number, or 0 when it holds none. */
    public static float parseDiancha(String text) {
        try {
            // A null text or one like "abc" throws inside the try and yields 0; " 12.5 " gives
            // 12.5 after the trim.
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0F;
        }
    }
}
