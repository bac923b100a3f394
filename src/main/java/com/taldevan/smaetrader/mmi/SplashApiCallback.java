/*
 * Volley error listener: any failed request makes the splash activity show its network error, and
 * the error itself is unused.
 */
package com.taldevan.smaetrader.mmi;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashApiCallback implements Response.ErrorListener {
	final SplashActivity activity;

	SplashApiCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.showNetworkError();
	}
}
