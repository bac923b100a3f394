/*
 * Hands each broadcast it receives, with its context and intent unchanged, to the BaseActivity
 * given at construction through that activity's handleIntent.
 */
package com.taldevan.smaetrader.business.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityBroadcastReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	ActivityBroadcastReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleIntent(context, intent);
	}
}
