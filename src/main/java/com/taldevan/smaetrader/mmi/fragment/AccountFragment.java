/*
 * Account screen. It shows the account's company, its summary entries and balance. It then shows
 * the user details held by GlobalApplication, and it rebuilds its rows when a RuleBack broadcast
 * arrives.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.content.Context;
import android.content.Intent;

import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.data.SummaryEntry;
import com.taldevan.smaetrader.business.global.GlobalApplication;

/**
 * The account: its summary and balance, then what the UI rule told of the user, shown again when
 * the UI rule comes in.
 */
public class AccountFragment extends BaseFragment {
	@Override
	public boolean handleIntent(Context context, Intent intent) {
		// The screen refreshes on RuleBack but still returns false, so the activity is not told
		// that the broadcast was handled here.
		if (intent.getAction().equals("com.taldevan.smaetrader.RuleBack")) {
			refresh();
		}
		return false;
	}

	@Override
	protected void showRows() {
		GlobalApplication app = GlobalApplication.getInstance();
		Account account = app.getAccount();
		// Before an account exists, the company, summary and balance rows are skipped, but the
		// user rows still show.
		if (account != null) {
			addRow(account.getCompanyName() + " " + app.getCompanyLevel());
			for (SummaryEntry summary : app.getSummaryList()) {
				addRow(summary.getLabel() + ": " + summary.getValue());
			}
			addRow("余额: " + account.getBalance());
		}
		addRow("上次登录: " + app.getLastLogin());
		addRow("昵称: " + app.getNickname());
		addRow("电话: " + app.getPhoneNumber());
		addRow("邮箱: " + app.getEmail());
		addRow(app.getTagName() + ": " + app.getTagValue());
	}
}
