/*
 * Handles deposit history and signing replies. A history reply replaces the stored rows, and both
 * kinds end with FundHandler's GoldBack broadcast carrying the reply code.
 */
package com.taldevan.smaetrader.newfuncation.handler;

import android.content.Context;

import com.taldevan.smaetrader.business.global.GlobalApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deposit history (crjls, crjdq) and the result of a signing (qyfh); each then GoldBack.
 */
public class CreditHandler {
    public void handle(String body, Context context) throws JSONException {
        // The body is parsed before the clear, so a malformed body throws and the previous history
        // stays as it was.
        JSONObject root = ReportHandler.root(body);
        List<JSONObject> rows = GlobalApplication.getInstance().getToGoldData().getToHistoryData();
        rows.clear();
        ReportHandler.addRows(root, rows);
        FundHandler.sendGoldBack(context, root.optString("Code"));
    }

    public void handleResult(String body, Context context) throws JSONException {
        // Stores nothing; only the Code is passed on, and it is "" when absent.
        FundHandler.sendGoldBack(context, ReportHandler.root(body).optString("Code"));
    }
}
