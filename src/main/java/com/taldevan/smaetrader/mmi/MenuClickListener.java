/*
 * Click handler for the pop-up menu entries. It closes the menu first, so every click closes it,
 * even on a view whose id matches no case. It then switches the main activity to the fragment for
 * that entry. Only the notice entry also asks MuchService for data.
 */
package com.taldevan.smaetrader.mmi;

import android.content.Intent;
import android.view.View;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.global.MuchService;

/**
 * The pop-up menu: each entry shows its screen, and every entry closes the menu.
 */
class MenuClickListener implements View.OnClickListener {
	final MainActivity activity;

	MenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// popupWindow is non-null here, because these entries exist only inside that window.
		activity.popupWindow.dismiss();
		switch (v.getId()) {
			case R.id.pop_noticeButton:
				// The query is sent before the switch. Until a reply arrives, the notice screen
				// shows whatever it last held.
				activity.startService(new Intent(activity, MuchService.class).setAction("com.taldevan.smaetrader.QueryNotice"));
				activity.switchFragment(activity.noticeFragment);
				break;
			case R.id.pop_settingButton:
				activity.switchFragment(activity.settingFragment);
				break;
			case R.id.pop_aboutButton:
				activity.switchFragment(activity.aboutFragment);
				break;
			case R.id.pop_newsButton:
				activity.switchFragment(activity.newsFragment);
				break;
			case R.id.pop_togoldButton:
				activity.switchFragment(activity.goldFragment);
				break;
			case R.id.pop_closeButton:
				activity.switchFragment(activity.closedFragment);
				break;
			case R.id.pop_listButton:
				activity.switchFragment(activity.formFragment);
				break;
		}
	}
}
