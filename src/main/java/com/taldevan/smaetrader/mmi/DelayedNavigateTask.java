/*
 * Runnable that, when run, has the splash activity start the trader with the type fixed at
 * construction.
 */
package com.taldevan.smaetrader.mmi;

class DelayedNavigateTask implements Runnable {
	final SplashActivity activity;
	final int type;

	DelayedNavigateTask(SplashActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		activity.startTrader(type);
	}
}
