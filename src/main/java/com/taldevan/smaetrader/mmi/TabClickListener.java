/*
 * Click handler for the bottom bar. Each tab switches the main activity's fragment and marks
 * itself as the selected tab. Most tabs also start MuchService with the action that fetches that
 * screen's data. Any view that is not one of the four tabs opens the shared pop-up menu, and the
 * current tab stays selected.
 */
package com.taldevan.smaetrader.mmi;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.global.MuchService;
import com.taldevan.smaetrader.mmi.fragment.BaseFragment;

/**
 * The bottom tabs: each shows its screen and asks the service for that screen's data; More opens
 * the pop-up menu over the bottom bar.
 */
class TabClickListener implements View.OnClickListener {
	final MainActivity activity;

	TabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each call starts the service with a bare action and no extras.
	 */
	private void request(String action) {
		activity.startService(new Intent(activity, MuchService.class).setAction(action));
	}

	@Override
	public void onClick(View v) {
		BaseFragment f;
		switch (v.getId()) {
			case R.id.MarketButton:
				f = activity.marketFragment;
				request("com.taldevan.smaetrader.GetGoods");
				// The reply arrives later as a broadcast, so the screen first shows the data it
				// already holds.
				break;
			case R.id.AccountButton:
				f = activity.accountFragment;
				request("com.taldevan.smaetrader.QueryUIRule");
				break;
			case R.id.PositionButton:
				f = activity.positionFragment;
				request("com.taldevan.smaetrader.QueryPosition");
				// The position tab sends two queries, positions and then limited orders, through
				// separate startService calls.
				request("com.taldevan.smaetrader.QueryLimited");
				break;
			case R.id.ChartButton:
				f = activity.chartFragment;
				// The chart tab sends no request; it shows what quote pushes have already stored.
				break;
			default:
				// The popup is built on the first More click and then reused, so later clicks only
				// show it again.
				if (activity.popupWindow == null) {
					activity.popupWindow = activity.createPopupWindow(activity);
				}
				// The y offset of the bar's height, measured from the bottom, places the menu just
				// above the bottom bar.
				activity.popupWindow.showAtLocation(activity.bottomBar, Gravity.BOTTOM, 0, activity.bottomBar.getHeight());
				return;
		}
		// selectedTab must already hold a view, or this throws. The old tab is cleared before v
		// takes its place, so exactly one tab is highlighted.
		activity.selectedTab.setSelected(false);
		v.setSelected(true);
		activity.selectedTab = v;
		activity.switchFragment(f);
	}
}
