/*
 * Chart screen for one goods. Its code comes from the GOODSCODE argument, or it defaults to the
 * first goods. It shows a summary row of that goods' prices and then the quote points that
 * MarketDataParser appended, newest first. When a quote push is broadcast and chart auto-refresh
 * is on, the screen rebuilds its rows.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.content.Context;
import android.content.Intent;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.global.GlobalApplication;

/**
 * The quote of the goods whose code is in the args, or of the first goods until one is chosen, and
 * its quote points of the day, newest first; a quote push shows it again while the chart
 * refreshes by itself.
 */
public class ChartFragment extends BaseFragment {
	@Override
	protected void showRows() {
		String code = getArgs().getString("GOODSCODE");
		// If the map is empty or the code is unknown, g is null and only the title shows.
		GoodsEntry g = code == null ? GlobalApplication.getInstance().getItemAt(0) : GlobalApplication.getInstance().getItemMap().get(code);
		if (g != null) {
			addRow(String.format("%s %s  最新%s 卖%s 买%s 低%s 高%s", g.getCode(), g.getName(), g.format(g.getLastPrice()),
					g.format(g.getAskPrice()), g.format(g.getBidPrice()), g.format(g.getLowest()), g.format(g.getHighest())));
			// Points are appended oldest first by the parser, so walking backward lists the newest
			// at the top.
			for (int i = g.getItems().size() - 1; i >= 0; i--) {
				addRow(g.getItems().get(i));
			}
		}
	}

	@Override
	public boolean handleIntent(Context context, Intent intent) {
		// When auto-refresh is off, it returns false and the screen keeps its old rows until it is
		// refreshed some other way.
		if (intent.getAction().equals("com.taldevan.smaetrader.PushPrice")
				&& GlobalApplication.getInstance().getSettings().isChartAutoRefresh()) {
			refresh();
			return true;
		}
		return false;
	}
}
