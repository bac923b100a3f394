/*
 * Parses a balance reply, stores its Balance string on the current account and then broadcasts
 * Balance.
 */
package com.taldevan.smaetrader.newfuncation.handler;

import android.content.Context;
import android.os.Bundle;

import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mobile_core.utils.BroadcastUtils;

import org.json.JSONException;

/**
 * Balance (yyfh, jysye): the account's balance, then Balance.
 */
public class BalanceHandler {
    public void handle(String body, Context context) throws JSONException {
        Account account = GlobalApplication.getInstance().getAccount();
        // Without an account the value is dropped but the broadcast still goes out. A reply that
        // lacks Balance throws from getString, so nothing is broadcast.
        if (account != null) {
            account.setBalance(ReportHandler.root(body).getString("Balance"));
        }
        BroadcastUtils.send(context, "com.taldevan.smaetrader.Balance", new Bundle());
    }
}
