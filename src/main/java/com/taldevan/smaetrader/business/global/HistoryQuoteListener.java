/*
 * Merges a Volley response of last-day quote records into the shared goods map and reports which
 * goods it updated. Each record is turned back into a string and parsed with Gson, with
 * DateAdapter for dates. Its symbol is cut to a goods code by dropping the first three characters,
 * and the entry with that code gets its high and low, plus time, last, ask and bid if it has no
 * time yet. The updated codes then go to the LoginReceiver together with the stored Context.
 */
package com.taldevan.smaetrader.business.global;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.data.gson.LastDayQuoteJson;
import com.taldevan.smaetrader.mobile_core.utils.DateAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class HistoryQuoteListener implements Response.Listener<JSONArray> {
	final LoginReceiver receiver;
	final HashMap<String, GoodsEntry> quoteMap;
	final Context context;

	HistoryQuoteListener(LoginReceiver receiver, HashMap<String, GoodsEntry> quoteMap, Context context) {
		super();
		this.receiver = receiver;
		this.quoteMap = quoteMap;
		this.context = context;
	}
	
	public void parseQuotes(JSONArray quotes) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(Date.class, new DateAdapter());
			
			Gson gson = gsonb.create();
			// Only the time of day of the last trade is kept; the date part is dropped.
			DateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
			List<String> codes = new ArrayList<>();
			for (int i = 0; i < quotes.length(); ++i) {
				JSONObject rec = quotes.getJSONObject(i);
				String jstr = rec.toString();
				// Symbols of three characters or fewer give no goods code, so those records are
				// skipped and never reported.
				LastDayQuoteJson obj = gson.fromJson(jstr, LastDayQuoteJson.class);
				// 07:00:00
				String time = sdf.format(obj.getLastTime());
				// 3Y0006 ==> 006
				if (obj.getSymbol().length() > 3) {
					String goodsCode = obj.getSymbol().substring(3).trim();
					GoodsEntry g = quoteMap.get(goodsCode);
					// Goods not in the quote map are skipped and never reported.
					if (g == null) {
						continue;
					}
					// An entry that already has a time keeps its live last, ask and bid prices;
					// history only fills them in when the time is still empty.
					if (g.getTime().length() <= 0) {
						g.setTime(time);
						g.setLastPrice(obj.getLast(), 1.0, 0.0, g.getDecimals());
						g.setAskPrice(obj.getAsk(), g.getTick(), 1.0, g.getMultiplier(), g.getBase(),
							g.getDecimals(), g.getAskFlag());
						g.setBidPrice(obj.getBid(), g.getTick(), 1.0, g.getMultiplier(), g.getBase(),
							g.getDecimals(), g.getBidFlag());
					}
					g.setLowest(obj.getLowest());
					g.setHighest(obj.getHighest());
					codes.add(goodsCode);
				}
			}
			String[] array = codes.toArray(new String[codes.size()]);
			this.receiver.onQuotesLoaded(this.context, array);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(JSONArray response) {
		parseQuotes(response);
	}
}
