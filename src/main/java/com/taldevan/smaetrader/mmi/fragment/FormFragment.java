/*
 * Report screen: one row per JSON row of the last report held by GlobalApplication.
 */
package com.taldevan.smaetrader.mmi.fragment;

import com.taldevan.smaetrader.business.global.GlobalApplication;

/**
 * The rows of the last report.
 */
public class FormFragment extends BaseFragment {
	@Override
	protected void showRows() {
		addRows(GlobalApplication.getInstance().getListInfo().getRows());
	}
}
