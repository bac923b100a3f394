package com.taldevan.smaetrader.business.global;

class ActivityRefreshTask implements Runnable {
	
	final BaseActivity activity;

	ActivityRefreshTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Only calls the activity's checkConnection each time it runs.
		activity.checkConnection();
	}
}
