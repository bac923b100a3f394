/*
 * Applies a quote push to goods already in the shared goods map and reports which codes it
 * touched. Each quote sets the time and the last, ask and bid prices, and it may set the low and
 * high. It also appends a "time last" point to the goods' list of items. The chart screen reads
 * those points newest first. Prices are set using the tick, multiplier, base, decimals and flags
 * that BusinessDataHandler stored, so the goods reply must come first.
 */
package com.taldevan.smaetrader.business.parser;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.global.GlobalApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a quote push (hqts) to the goods in the item map.
 */
public class MarketDataParser {
    /**
     * Eagerly created single instance; the parser keeps no state of its own.
     */
    private static final MarketDataParser instance = new MarketDataParser();

    public static MarketDataParser getInstance() {
        return instance;
    }

    /** Returns the codes of the goods the push changed; goods not in the map are skipped. */
    public String[] parse(String body) throws JSONException {
        JSONArray array = new JSONObject(body).getJSONObject("MiTRRoot").getJSONObject("Root").getJSONArray("R");
        // Codes are collected in push order. A code quoted twice in one push appears twice.
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject quote = array.getJSONObject(i);
            // Only known goods are updated. Quotes for codes that the goods reply has not yet
            // delivered are dropped, not kept for later.
            GoodsEntry g = GlobalApplication.getInstance().getItemMap().get(quote.getString("GoodsCode"));
            if (g == null) {
                continue;
            }
            // Time, Last, Ask and Bid are required. A quote missing one throws midway, after
            // earlier quotes in the array were already applied.
            g.setTime(quote.getString("Time"));
            // The last price is set with fixed 1.0 and 0.0 arguments and the goods' decimals. The
            // ask and bid below instead pass the goods' tick, multiplier, base and decimals and
            // their own side's flag.
            g.setLastPrice(quote.getDouble("Last"), 1.0, 0.0, g.getDecimals());
            g.setAskPrice(quote.getDouble("Ask"), g.getTick(), 1.0, g.getMultiplier(), g.getBase(), g.getDecimals(), g.getAskFlag());
            g.setBidPrice(quote.getDouble("Bid"), g.getTick(), 1.0, g.getMultiplier(), g.getBase(), g.getDecimals(), g.getBidFlag());
            // Lowest and Highest are optional; an absent field keeps the previous value.
            g.setLowest(quote.optDouble("Lowest", g.getLowest()));
            g.setHighest(quote.optDouble("Highest", g.getHighest()));
            // The point is built after the setters run, so it holds this quote's time and last
            // price, formatted with the goods' decimals. The list only grows here.
            g.getItems().add(g.getTime() + " " + g.format(g.getLastPrice()));
            codes.add(g.getCode());
        }
        return codes.toArray(new String[0]);
    }
}
