/*
 * Holds no state: the constructor takes a context and keeps nothing of it.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import android.content.Context;

/**
 * What GlobalApplication.getContextHelper() makes; nothing calls a member of it.
 */
public class ContextHelper {
    public ContextHelper(Context context) {
    }
}
