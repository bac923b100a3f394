/*
 * Dialog button handler that calls the main activity's returnToTrader, ignoring which button was
 * pressed.
 */
package com.taldevan.smaetrader.mmi;

import android.content.DialogInterface;

class RestoreErrorListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RestoreErrorListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.returnToTrader();
	}
}
