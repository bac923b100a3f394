/*
 * Lets a BaseActivity's checkConnection be passed wherever a Runnable is taken.
 */
package com.taldevan.smaetrader.business.global;

class ProgressTimeoutTask implements Runnable {
	
	final BaseActivity activity;

	ProgressTimeoutTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Only calls the activity's checkConnection each time it runs.
		activity.checkConnection();
	}
}
