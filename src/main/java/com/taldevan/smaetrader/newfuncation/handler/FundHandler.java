/*
 * Handles deposit replies by appending their rows to the shared deposit list and then announcing
 * the result code. CreditHandler uses sendGoldBack too.
 */
package com.taldevan.smaetrader.newfuncation.handler;

import android.content.Context;
import android.os.Bundle;

import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mobile_core.utils.BroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deposits (rjsq, rjfh, jysfh): the reply's rows join the deposit list, then GoldBack with the
 * reply's result code.
 */
public class FundHandler {
    static void sendGoldBack(Context context, String codes) {
        Bundle data = new Bundle();
        // The callers pass optString, which gives "" rather than null when Code is missing.
        data.putString("CODES", codes);
        // Receivers must register this exact action; its prefix differs from that of the app's
        // other broadcasts.
        BroadcastUtils.send(context, "com.mcuhinfo.smaetrader.GoldBack", data);
    }

    public void handle(String body, Context context) throws JSONException {
        JSONObject root = ReportHandler.root(body);
        // Rows pile up across replies: one row followed by a reply whose R is "" leaves one row.
        ReportHandler.addRows(root, GlobalApplication.getInstance().getToGoldData().getToGoldList());
        sendGoldBack(context, root.optString("Code"));
    }
}
