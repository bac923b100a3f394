/*
 * Settings screen. It shows six on/off settings as tappable rows and then four read-only values. A
 * tap flips the setting at the row's index, saves all settings, and rebuilds the rows.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.data.Settings;
import com.taldevan.smaetrader.business.global.GlobalApplication;

/**
 * The settings; a tap on an on/off setting turns it over and saves them all.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The labels, the values array in showRows and the cases in onClick must stay in the same
	 * index order; index 5 is handled by the default case.
	 */
	private static final String[] NAMES = {"涨跌颜色互换", "图表自动刷新", "屏幕常亮", "jcsl", "交易确认", "声明"};

	@Override
	protected void showRows() {
		Settings s = GlobalApplication.getInstance().getSettings();
		boolean[] values = {s.isHqzdys(), s.isChartAutoRefresh(), s.isLockScreen(), s.isJcsl(), s.isJyqr(), s.isStatement()};
		for (int i = 0; i < values.length; i++) {
			TextView row = addRow(NAMES[i] + ": " + (values[i] ? "开" : "关"));
			// The index tag is what onClick switches on.
			row.setTag(i);
			row.setOnClickListener(this);
		}
		addRow("限价单有效期: " + s.getXjdyxq());
		addRow("点差: " + s.getDiancha());
		addRow("隐藏商品: " + s.getHideGoods());
		addRow("用户名: " + s.getUsername());
	}

	@Override
	public void onClick(View v) {
		GlobalApplication app = GlobalApplication.getInstance();
		Settings s = app.getSettings();
		switch ((Integer) v.getTag()) {
			case 0:
				s.setHqzdys(!s.isHqzdys());
				// Turning the swap on gives up green and down red. Turning it off gives up red and
				// down green. The market rows pick this up on their next refresh.
				app.setUpColor(getResources().getColor(s.isHqzdys() ? R.color.money_green : R.color.money_red));
				app.setDownColor(getResources().getColor(s.isHqzdys() ? R.color.money_red : R.color.money_green));
				break;
			case 1:
				s.setChartAutoRefresh(!s.isChartAutoRefresh());
				break;
			case 2:
				s.setLockScreen(!s.isLockScreen());
				break;
			case 3:
				s.setJcsl(!s.isJcsl());
				break;
			case 4:
				s.setJyqr(!s.isJyqr());
				break;
			default:
				s.setStatement(!s.isStatement());
		}
		// Every tap saves the whole settings object and then redraws, so the row shows its new on
		// or off state.
		app.saveSettings();
		refresh();
	}
}
