/*
 * Dialog button handler for the storage-card notice; which button was pressed makes no difference.
 */
package com.taldevan.smaetrader.mmi;

import android.content.DialogInterface;

class SdcardNoticeListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	SdcardNoticeListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The notice is acknowledged; the app goes on as with a card.
		activity.navigateByCache();
	}
}
