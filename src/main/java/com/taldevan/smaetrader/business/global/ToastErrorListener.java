/*
 * Volley error listener that shows the failed request's error message as a long toast, using the
 * activity field of the wrapped BaseActivity as context.
 */
package com.taldevan.smaetrader.business.global;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ToastErrorListener implements Response.ErrorListener {
	
	final BaseActivity activity;

	ToastErrorListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(activity.activity, error.getMessage(), Toast.LENGTH_LONG).show();
	}
	
}
