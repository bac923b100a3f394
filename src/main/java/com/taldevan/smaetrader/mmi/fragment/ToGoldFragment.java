/*
 * Deposit screen. It shows the last result codes that the activity passed in, and then the deposit
 * list and history rows held by GlobalApplication.
 */
package com.taldevan.smaetrader.mmi.fragment;

import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.newfuncation.data.ToGoldData;

/**
 * Deposits: the result code of the last reply, the deposit replies, then the deposit history.
 */
public class ToGoldFragment extends BaseFragment {
	/**
	 * Empty until the first updateGoldCodes, so the result row first reads "结果: ".
	 */
	private String codes = "";

	@Override
	public void updateGoldCodes(String codes) {
		this.codes = codes;
		refresh();
	}

	@Override
	protected void showRows() {
		ToGoldData data = GlobalApplication.getInstance().getToGoldData();
		addRow("结果: " + codes);
		addRows(data.getToGoldList());
		addRows(data.getToHistoryData());
	}
}
