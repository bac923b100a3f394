/*
 * Positions screen. It shows one row per open position of each goods, and then a fixed last row
 * whose tap asks the main activity to show the pending orders.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.view.View;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.data.PositionDetail;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mmi.MainActivity;

/**
 * Every goods' open positions, then a row whose tap shows the pending orders.
 */
public class PositionFragment extends BaseFragment implements View.OnClickListener {
	@Override
	protected void showRows() {
		for (GoodsEntry g : GlobalApplication.getInstance().getItemMap().values()) {
			for (PositionDetail position : g.getPositions()) {
				addRow(g.getName() + " " + position);
			}
		}
		// The pending-orders row is added even when there are no positions.
		addRow("挂单").setOnClickListener(this);
	}

	/**
	 * Only the pending-orders row uses this listener, so any click means show the orders.
	 */
	@Override
	public void onClick(View v) {
		((MainActivity) getActivity()).showOrders();
	}
}
