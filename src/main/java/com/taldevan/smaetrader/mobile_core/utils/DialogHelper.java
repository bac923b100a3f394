/*
 * Wraps AlertDialog so that a screen shows at most one blocking message at a time, built from
 * string resource ids.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows one message dialog at a time and keeps it, so dismiss() can close it.
 */
public class DialogHelper {
    private AlertDialog dialog;

    public void show(Activity activity, int title, int msg, int button) {
        show(activity, title, msg, button, null);
    }

    public void show(Activity activity, int title, int msg, int button, DialogInterface.OnClickListener listener) {
        // Closing the previous dialog first keeps a second show from stacking dialogs and leaving
        // the first one unreachable.
        dismiss();
        // Not cancelable, so neither back nor an outside tap closes it; only the button does, and
        // a null listener just closes it.
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(button, listener).setCancelable(false).create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared whether or not the dialog was showing, so a second dismiss does nothing.
        dialog = null;
    }
}
