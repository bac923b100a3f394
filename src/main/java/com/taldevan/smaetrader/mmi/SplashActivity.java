/*
 * Start-up screen that decides where the app goes next. If the application is already marked as
 * logged in it just finishes. Otherwise it checks the SD card, then reads cached accounts from the
 * database, and 1.5 seconds later opens TraderActivity with fragment type 2 when accounts exist or
 * 1 when none do. startTrader marks the app as logged in before leaving, so later starts of this
 * screen finish at once.
 */
package com.taldevan.smaetrader.mmi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.android.volley.Response;
import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.global.BaseActivity;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mobile_core.utils.DataLoader;
import com.taldevan.smaetrader.mobile_core.utils.SdcardUtils;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {
	DataLoader dataLoader;

	void startTrader(int fragmentType) {
		GlobalApplication.getInstance().setLoggedIn(true);
		Intent intent = new Intent();
		intent.putExtra("FRAGMENTTYPE", fragmentType);
		intent.setClass(this, TraderActivity.class);
		// REORDER_TO_FRONT brings an existing TraderActivity forward instead of stacking a new
		// one; finish removes the splash so Back cannot return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	private void delayNavigate(int fragmentType) {
		// The Handler binds to the looper of the calling thread, here the main thread reached from
		// onStart.
		new Handler().postDelayed(new DelayedNavigateTask(this, fragmentType), 1500L);
	}

	private void initNothing() {//空方法
	}
	
	private void loadData() {
		navigateByCache();
	}
	
	final void navigateByCache() {
		ArrayList<Account> accounts = dataLoader.loadCache();
		if (accounts != null && accounts.size() > 0) { //有历史记录
			delayNavigate(2);
		} else { //无历史记录
			delayNavigate(1);
		}
	}
	
	@Override
	protected void addActions(IntentFilter filter) {
		super.addActions(filter);
		// A null filter stops after the base class has had its turn.
		if (filter == null) {
			return;
		}
		filter.addAction("com.taldevan.smaetrader.LoginBack");
	}
	
	@Override
	protected void handleIntent(final Context context, Intent intent) {
		
	}

	@Override
	protected void onNetworkUnavailable() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Created in onCreate so it is ready before onStart reaches navigateByCache.
		dataLoader = new DataLoader(GlobalApplication.getInstance().getDatabase());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GlobalApplication.getInstance().showExitDialog(this);
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (GlobalApplication.getInstance().isLoggedIn()) {
			// 已经登录时的中间态，直接关闭退出
			finish();
		} else {
			if (!SdcardUtils.isAvailable()) {
				// Notice SD card
				showMessage(R.string.prompt_str, R.string.sdcard_notice, new SdcardNoticeListener(this));
			} else {
				initNothing();
				loadData();
			}
		}
	}
	
	@Override
	public Response.ErrorListener createErrorListener() {
		// Volley errors raised from this screen go to SplashApiCallback.
		return new SplashApiCallback(this);
	}

	public void showNetworkError() {
		showMessage(R.string.prompt_str, R.string.net_err_notice, new NetErrorRetryListener(this));
	}
}
