/*
 * Keeps the application and activity given at construction, and on a button press passes the
 * activity to the application's logout. It does not dismiss the dialog itself.
 */
package com.taldevan.smaetrader.business.global;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final GlobalApplication application;
    final Activity activity;

    ConfirmExitListener(GlobalApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        application.logout(activity);
    }
}
