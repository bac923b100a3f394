/*
 * Puts the app back to logged out: the login state is set first, then the session and summary are
 * cleared through GlobalApplication.
 */
package com.taldevan.smaetrader.business.global;

class LogoutReset implements Runnable {
	final MuchService service;
	
	LogoutReset(MuchService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		// Login state 3 (logged out) is one of the values ConnectionCallback keeps on connect
		// failure.
		GlobalApplication.getInstance().setLoginState(3);
		GlobalApplication.getInstance().resetSessionAndSummary();
	}
}
