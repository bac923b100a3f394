/*
 * Holds one final, shared list that ReportHandler clears and refills; getRows returns that list
 * itself.
 */
package com.taldevan.smaetrader.newfuncation.data;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The rows of the last report.
 */
public class ListInfoData {
    private final ArrayList<JSONObject> rows = new ArrayList<>();

    public ArrayList<JSONObject> getRows() {
        return rows;
    }
}
