/*
 * Broadcast receiver that hands every intent it receives, with its context, to the main activity's
 * handleIntent.
 */
package com.taldevan.smaetrader.mmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
	final MainActivity activity;

	ActionReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleIntent(context, intent);
	}
}
