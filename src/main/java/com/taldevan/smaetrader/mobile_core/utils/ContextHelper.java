package com.taldevan.smaetrader.mobile_core.utils;

import android.content.Context;

/**
 * Holds the application context for those that outlive an activity.
 */
public class ContextHelper {
    private final Context context;

    public ContextHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
