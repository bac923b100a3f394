/*
 * Dialog button handler that, whichever button was pressed, has the splash activity navigate by
 * its cache.
 */
package com.taldevan.smaetrader.mmi;

import android.content.DialogInterface;

class NetErrorRetryListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	NetErrorRetryListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.navigateByCache();
	}
}
