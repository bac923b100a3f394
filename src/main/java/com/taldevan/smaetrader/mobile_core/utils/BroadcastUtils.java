/*
 * Wraps sendBroadcast so that every broadcast this app sends is explicit to its own package.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BroadcastUtils {
    /** Sends the action with the bundle's extras to this app's own receivers only. */
    public static void send(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // Setting the package keeps receivers in other apps from getting the intent.
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
