/*
 * Closed-deals screen. It shows the deals that pushes add to the static list.
 */
package com.taldevan.smaetrader.mmi.fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deals closed since the last login.
 */
public class MarketCloseFragment extends BaseFragment {
	/**
	 * Static, so every instance and every pushed batch share it. Only TraderActivity clears it, on
	 * a successful login.
	 */
	public static final ArrayList<JSONObject> deals = new ArrayList<>();

	public static void handleDeals(JSONArray array) throws JSONException {
		keepRows(deals, array);
	}

	@Override
	protected void showRows() {
		addRows(deals);
	}
}
