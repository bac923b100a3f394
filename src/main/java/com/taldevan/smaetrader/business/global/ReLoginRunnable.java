/*
 * When a session is active, switches the app to its next server. It takes the next address item
 * from the application and stores its host and port as the current server. It then starts
 * MuchService with the ReLogin action so the service connects again.
 */
package com.taldevan.smaetrader.business.global;

import android.content.Context;
import android.content.Intent;

class ReLoginRunnable implements Runnable {

	final BaseActivity activity;
	final Context context;

	ReLoginRunnable(BaseActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		// 如果已经登录，则取下一个IP与端口，重新登录
		if (GlobalApplication.getInstance() != null && GlobalApplication.getInstance().isLoggedIn()) {
			String cycleItem = GlobalApplication.getInstance().nextCycleItem();
			if (cycleItem != null && cycleItem.length() > 0) {
				// The item is split at its first colon, so "host:9000" gives address "host" and
				// port "9000".
				int index = cycleItem.indexOf(":");
				String ip = cycleItem.substring(0, index);
				String port = cycleItem.substring(index + 1);
				GlobalApplication.getInstance().setServerAddress(ip);			// 只改变地址、端口
				GlobalApplication.getInstance().setServerPort(port);
				Intent intent = new Intent();
				intent.setAction("com.taldevan.smaetrader.ReLogin");
				intent.setClass(context, MuchService.class);
				activity.startService(intent);
			}
		}
	}
}
