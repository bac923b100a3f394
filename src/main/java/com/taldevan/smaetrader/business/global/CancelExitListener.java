package com.taldevan.smaetrader.business.global;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
    final GlobalApplication application;

    CancelExitListener(GlobalApplication application) {
        this.application = application;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
