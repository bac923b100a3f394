/*
 * Closes the dialog it is attached to when pressed and changes nothing else; the application
 * argument is not stored.
 */
package com.taldevan.smaetrader.business.global;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
    CancelExitListener(GlobalApplication application) {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
