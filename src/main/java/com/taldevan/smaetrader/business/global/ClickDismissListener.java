/*
 * Dialog click listener that calls returnToTrader on the BaseActivity it was built with, whichever
 * button is pressed.
 */
package com.taldevan.smaetrader.business.global;

import android.content.DialogInterface;

class ClickDismissListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;

	ClickDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.returnToTrader();
	}
	
}
