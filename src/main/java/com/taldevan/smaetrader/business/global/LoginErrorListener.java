/*
 * Volley error listener that only logs the failed request's message; the receiver it holds is not
 * used, so no login state changes.
 */
package com.taldevan.smaetrader.business.global;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;

class LoginErrorListener implements Response.ErrorListener {
	final LoginReceiver receiver;
	
	LoginErrorListener(LoginReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.log("LoginReceiver", "历史盘面请求失败：" + error.getMessage());
	}
}
