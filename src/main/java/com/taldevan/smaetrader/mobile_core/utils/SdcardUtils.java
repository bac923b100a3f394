/*
 * True only while external storage reports the mounted state.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import android.os.Environment;

public class SdcardUtils {
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
