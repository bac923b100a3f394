/*
 * Runnable that starts a fresh login on its MuchService each time it runs.
 */
package com.taldevan.smaetrader.business.global;

class ReconnectTask implements Runnable {
	final MuchService service;
	
	ReconnectTask(MuchService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		this.service.login();
	}
	
}
