package com.taldevan.smaetrader.business.global;

class TradeModeReset implements Runnable {
	final MuchService service;
	
	TradeModeReset(MuchService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		// Period 3 is one of the values ConnectionCallback keeps on connect failure.
		GlobalApplication.getInstance().setChartPeriod(3);
		GlobalApplication.getInstance().resetSessionAndSummary();
	}
}
