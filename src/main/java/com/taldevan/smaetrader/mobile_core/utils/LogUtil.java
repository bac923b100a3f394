/*
 * Two log levels: debug lines pass only while the static flag is true, and info lines always pass.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import android.util.Log;

public class LogUtil {
    /** False in the shipped app: debug lines are dropped and crash reports are on. */
    public static boolean debug = false;

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
