/*
 * Orders screen: for each goods in the map, one row per pending order, prefixed by the goods name.
 */
package com.taldevan.smaetrader.mmi.fragment;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.data.PendingOrder;
import com.taldevan.smaetrader.business.global.GlobalApplication;

/**
 * Every goods' pending limit orders.
 */
public class OrderFragment extends BaseFragment {
	@Override
	protected void showRows() {
		// The rows follow the map's values order, not the market screen's keys order.
		for (GoodsEntry g : GlobalApplication.getInstance().getItemMap().values()) {
			for (PendingOrder order : g.getOrders()) {
				addRow(g.getName() + " " + order);
			}
		}
	}
}
