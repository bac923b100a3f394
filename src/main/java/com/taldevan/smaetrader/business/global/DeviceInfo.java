/*
 * Supplies the two device values that request frames carry: a timestamp in seconds and the Android
 * ID, read through the application's content resolver.
 */
package com.taldevan.smaetrader.business.global;

import android.provider.Settings;

public class DeviceInfo {
    /** Now, in seconds, as the frame's timestamp holds it. */
    public static int getTimestamp() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /** The device's own id, the same at every call on one device. */
    public static String getSerialNumber() {
        return Settings.Secure.getString(GlobalApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
