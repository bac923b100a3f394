/*
 * Holds two live lists filled by the fund handlers: FundHandler only appends to the deposit list,
 * while CreditHandler clears the history list before each fill.
 */
package com.taldevan.smaetrader.newfuncation.data;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The deposit replies of the session, and the rows of the last deposit history.
 */
public class ToGoldData {
    private final ArrayList<JSONObject> toGoldList = new ArrayList<>();
    private final ArrayList<JSONObject> toHistoryData = new ArrayList<>();

    public ArrayList<JSONObject> getToGoldList() {
        return toGoldList;
    }

    public ArrayList<JSONObject> getToHistoryData() {
        return toHistoryData;
    }
}
