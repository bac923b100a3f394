/*
 * Runnable that, when run, clears the loginInProgress flag on the LoginReceiver it was built with.
 */
package com.taldevan.smaetrader.business.global;

class ClearLoginFlag implements Runnable {
	final LoginReceiver receiver;
	
	ClearLoginFlag(LoginReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		this.receiver.loginInProgress = false;
	}
	
}
