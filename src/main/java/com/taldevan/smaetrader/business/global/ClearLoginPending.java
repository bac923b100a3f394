/*
 * Runnable that, when run, clears the loginPending flag on the LoginReceiver it was built with.
 */
package com.taldevan.smaetrader.business.global;

class ClearLoginPending implements Runnable {
	final LoginReceiver receiver;

	ClearLoginPending(LoginReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		this.receiver.loginPending = false;
	}
}
