/*
 * Holds the reply-parsing helpers that the fund, credit and balance handlers share. It also
 * handles report replies by replacing ListInfoData's rows and broadcasting ListBack.
 */
package com.taldevan.smaetrader.newfuncation.handler;

import android.content.Context;
import android.os.Bundle;

import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mobile_core.utils.BroadcastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports (bbtz, bbls): the reply's rows replace the list data, then ListBack.
 */
public class ReportHandler {
    public static JSONObject root(String body) throws JSONException {
        // Both getJSONObject calls throw JSONException when MiTRRoot or Root is missing, and every
        // caller passes that exception on.
        return new JSONObject(body).getJSONObject("MiTRRoot").getJSONObject("Root");
    }

    /** Adds the rows of R to the list; R is "" when there are none. */
    public static void addRows(JSONObject root, List<JSONObject> list) throws JSONException {
        // optJSONArray gives null when R is "", absent or not an array, and the loop condition
        // then adds nothing.
        JSONArray array = root.optJSONArray("R");
        for (int i = 0; array != null && i < array.length(); i++) {
            // An element that isn't an object throws here, after the rows before it have already
            // been added.
            list.add(array.getJSONObject(i));
        }
    }

    public void handle(String body, Context context) throws JSONException {
        List<JSONObject> rows = GlobalApplication.getInstance().getListInfo().getRows();
        // The list is cleared before the body is parsed, so a body that fails to parse leaves the
        // list empty and sends no ListBack.
        rows.clear();
        addRows(root(body), rows);
        BroadcastUtils.send(context, "com.taldevan.smaetrader.ListBack", new Bundle());
    }
}
