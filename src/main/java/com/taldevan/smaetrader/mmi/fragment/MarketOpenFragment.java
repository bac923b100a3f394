/*
 * Market screen. It shows one row per goods in the order of the app's keys list. Each row is
 * coloured with the up or down colour and is tappable to open that goods' chart. The opened-deals
 * list follows. Quote pushes and the goods reply both rebuild the rows. The deals list is static
 * and is cleared at login by TraderActivity.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mmi.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The market: each goods' quote in the up or down colour, a tap opening its chart; then the deals
 * opened since the last login.
 */
public class MarketOpenFragment extends BaseFragment implements View.OnClickListener {
	public static final ArrayList<JSONObject> deals = new ArrayList<>();

	public static void handleDeals(JSONArray array) throws JSONException {
		keepRows(deals, array);
	}

	@Override
	protected void showRows() {
		GlobalApplication app = GlobalApplication.getInstance();
		// Every key must have a map entry, because g is used without a null check;
		// BusinessDataHandler adds both together.
		for (String code : app.getKeys()) {
			GoodsEntry g = app.getItemMap().get(code);
			TextView row = addRow(String.format("%s %s %s  最新%s 卖%s 买%s 低%s 高%s", code, g.getName(), g.getTime(),
					g.format(g.getLastPrice()), g.format(g.getAskPrice()), g.format(g.getBidPrice()),
					g.format(g.getLowest()), g.format(g.getHighest())));
			// The colours come from GlobalApplication, which the settings screen swaps when the
			// colour swap is toggled.
			row.setTextColor(g.isRising() ? app.getUpColor() : app.getDownColor());
			// The goods entry rides on the row view so that onClick knows which chart to open.
			row.setTag(g);
			row.setOnClickListener(this);
		}
		addRows(deals);
	}

	@Override
	public boolean handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		// It returns true for both actions, telling the activity the broadcast was handled here.
		if (action.equals("com.taldevan.smaetrader.PushPrice") || action.equals("com.taldevan.smaetrader.GoodsBack")) {
			refresh();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every clickable row set by showRows carries a GoodsEntry tag, so the cast holds for
		// views using this listener.
		GoodsEntry g = (GoodsEntry) v.getTag();
		((MainActivity) getActivity()).openChartForGoods(g.getName(), g.getCode());
	}
}
