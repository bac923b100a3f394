package com.taldevan.smaetrader.mmi.fragment;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.data.PositionDetail;
import com.taldevan.smaetrader.business.global.GlobalApplication;

/**
 * Every goods' open positions.
 */
public class PositionFragment extends BaseFragment {
	@Override
	protected void showRows() {
		for (GoodsEntry g : GlobalApplication.getInstance().getItemMap().values()) {
			for (PositionDetail position : g.getPositions()) {
				addRow(g.getName() + " " + position);
			}
		}
	}
}
