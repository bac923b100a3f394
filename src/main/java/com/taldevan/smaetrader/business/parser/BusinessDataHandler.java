/*
 * Merges the goods rows of a server reply into the app's shared goods map and the list of goods
 * codes. It finds the rows at MiTRRoot.Root.R and creates an entry for each code it has not seen.
 * It then overwrites only the fields that the row carries. The codes list gains a code only when
 * its entry is created, so it keeps first-seen order with no repeats. The market screen walks that
 * list in this order.
 */
package com.taldevan.smaetrader.business.parser;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.global.GlobalApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies goods rows (the goods reply and the goods-update push) to the item map and its keys.
 */
public class BusinessDataHandler {
    /** A row for goods not yet known adds it; a field a row leaves out keeps its value. */
    public static void update(String body) throws JSONException {
        // getJSONObject and getJSONArray throw if any level of the path is missing, so a reply
        // without it changes nothing.
        JSONArray array = new JSONObject(body).getJSONObject("MiTRRoot").getJSONObject("Root").getJSONArray("R");
        GlobalApplication app = GlobalApplication.getInstance();
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            // GoodsCode is required. A row without it throws, and any earlier rows in the array
            // stay applied.
            String code = row.getString("GoodsCode");
            GoodsEntry g = app.getItemMap().get(code);
            if (g == null) {
                g = new GoodsEntry();
                g.setCode(code);
                app.getItemMap().put(code, g);
                // The map and the keys list must stay in step: other screens look up every key in
                // the map and use the entry without a null check.
                app.getKeys().add(code);
            }
            // Each opt call falls back to the current value. For a row of
            // {"GoodsCode":"A","Tick":0.5} against an entry with Decimals 2, the tick becomes 0.5
            // and the decimals stay 2. A new entry keeps whatever GoodsEntry starts with.
            g.setName(row.optString("GoodsName", g.getName()));
            g.setDecimals(row.optInt("Decimals", g.getDecimals()));
            g.setTick(row.optDouble("Tick", g.getTick()));
            g.setMultiplier(row.optDouble("Multiplier", g.getMultiplier()));
            g.setBase(row.optDouble("Base", g.getBase()));
            g.setAskFlag(row.optInt("AskFlag", g.getAskFlag()));
            g.setBidFlag(row.optInt("BidFlag", g.getBidFlag()));
        }
    }
}
