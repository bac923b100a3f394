/*
 * Drives login as a chain of requests and replies. Each reply action handled in onReceive stores
 * what it carries in GlobalApplication and then sends the next request, whose body createRequest
 * wraps in the MiTRRoot/Root envelope that onReceive unwraps. The inChain field, set by
 * queryMarkets and queryGoods, decides whether the goods reply continues to the HTTP quote load or
 * ends with GoodsBack. Two flags, each reset by a task posted one second later, keep login and the
 * goods query from being sent twice in a row.
 */
package com.taldevan.smaetrader.business.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.toolbox.JsonArrayRequest;
import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.parser.BusinessDataHandler;
import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.network.RequestManager;
import com.taldevan.smaetrader.mobile_core.packages.KeyStore;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.mobile_core.utils.BroadcastUtils;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login chain: key (my), login (yhdl), fund account (zjzh), goods (spxx), last-day quotes over
 * HTTP, quote subscription (hqdy), then LoginBack. Also the session check of a reconnect (sqmcx)
 * and the notice of a login elsewhere (bcdl).
 */
public class LoginReceiver extends BroadcastReceiver {
    /**
     * While true, login returns at once. login sets it and posts ClearLoginFlag to run 1000 ms
     * later; queryGoods guards loginPending the same way with ClearLoginPending.
     */
    boolean loginInProgress = false;
    boolean loginPending = false;
    private final Handler handler = new Handler();
    private String userName = "";
    private String password = "";
    /**
     * Parsed as an int session key in onConnected, so it must be set to digits first; left empty,
     * the parse fails and the session check is not sent.
     */
    private String token = "";
    private int sessionId = 0;
    // Whether the goods query is part of the login chain or a GetGoods of its own.
    private boolean inChain = true;

    /** A request frame, its body {"MiTRRoot":{"Root":data}}. */
    public static PackageObj createRequest(int packageType, int module, int funcCode, JSONObject data) {
        PackageObj obj = new PackageObj();
        obj.setPackageType((short) packageType);
        // The frame's sequence is the app's item count, which the goods reply sets to the number
        // of goods keys.
        obj.setSequence(GlobalApplication.getInstance().getItemCount());
        obj.setOptionFlag((byte) 1);
        obj.setTimestamp(DeviceInfo.getTimestamp());
        obj.setModule((byte) module);
        obj.setFuncCode((short) funcCode);
        obj.setTradeMode(GlobalApplication.getInstance().getMode());
        try {
            // For example, data {"funcCode":"4"} becomes {"MiTRRoot":{"Root":{"funcCode":"4"}}}.
            // If building or encoding fails, the frame is returned without a body.
            JSONObject root = new JSONObject().put("MiTRRoot", new JSONObject().put("Root", data));
            obj.setBody(root.toString().getBytes("UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** The session fields every request after the login carries. */
    static JSONObject sessionData(String funcCode) throws JSONException {
        GlobalApplication app = GlobalApplication.getInstance();
        // Values are read from the app at call time, so a request carries whatever session fields
        // the app held when it was sent.
        return new JSONObject().put("funcCode", funcCode).put("Uid", app.getAccountNo())
                .put("SerialNumber", DeviceInfo.getSerialNumber()).put("SessionInfo", app.getSessionToken())
                .put("SessionUid", app.getSessionUid());
    }

    private static void send(int packageType, int module, int funcCode, JSONObject data) {
        ConnectionManager.getInstance().send(createRequest(packageType, module, funcCode, data));
    }

    private void login() throws JSONException {
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        handler.postDelayed(new ClearLoginFlag(this), 1000L);
        // The key reply's body was stored in KeyStore.key just before this call, so the login
        // carries it together with the device serial number.
        send(10, 33, 4, new JSONObject().put("funcCode", "4").put("LoginName", userName).put("Password", password)
                .put("Key", KeyStore.key).put("SerialNumber", DeviceInfo.getSerialNumber()));
    }

    /** Asks for the fund account; inChain tells whether the login chain goes on from its reply. */
    public void queryMarkets(boolean inChain) {
        this.inChain = inChain;
        try {
            send(10, 34, 3001, sessionData("3001"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void queryGoods(boolean inChain) {
        // A call that hits the guard returns before inChain is written, so the earlier call's
        // value stays in place.
        if (loginPending) {
            return;
        }
        loginPending = true;
        this.inChain = inChain;
        handler.postDelayed(new ClearLoginPending(this), 1000L);
        try {
            send(10, 34, 3006, sessionData("3006").put("Mid", GlobalApplication.getInstance().getMarketCode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void subscribe(String[] codes) throws JSONException {
        // Codes are joined with commas: {"A","B"} gives "A,B", and an empty array gives an empty
        // GoodsCode.
        send(24, 0, 0, sessionData("0").put("GoodsCode", TextUtils.join(",", codes)));
    }

    /** The last-day quotes are in: show them and subscribe those goods. */
    void onQuotesLoaded(Context context, String[] codes) {
        Bundle data = new Bundle();
        data.putStringArray("CODES", codes);
        // The codes are broadcast before subscribing; the subscription reply (hqdy) then sends
        // LoginBack and ends the chain.
        BroadcastUtils.send(context, "com.taldevan.smaetrader.PushPrice", data);
        try {
            subscribe(codes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A new connection while logged in: asks whether the kept session is still open. */
    void onConnected() {
        try {
            // Package type 2 with the session fields in its body, and the kept session id and
            // token set on the frame.
            PackageObj obj = createRequest(2, 0, 0, sessionData("0"));
            obj.setSessionId(sessionId);
            obj.setSessionKey(Integer.parseInt(token));
            ConnectionManager.getInstance().send(obj);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
        GlobalApplication app = GlobalApplication.getInstance();
        try {
            // The content is decoded as UTF-8 before any action is matched. The key reply is raw
            // text, not JSON, so it is handled before the envelope is parsed.
            String body = new String(localPackage.getContent(), "UTF-8");
            LogUtil.debug("LoginReceiver", action);
            if (action.equals("com.taldevan.smaetrader.my")) {
                KeyStore.key = body;
                login();
                return;
            }
            // Every other reply must contain MiTRRoot.Root. If a level is missing, getJSONObject
            // throws, the catch below logs it, and the chain stops at this step.
            JSONObject root = new JSONObject(body).getJSONObject("MiTRRoot").getJSONObject("Root");
            if (action.equals("com.taldevan.smaetrader.yhdl")) {
                app.setSessionToken(root.getString("SessionInfo"));
                app.setSessionUid(root.getString("SessionUid"));
                app.setAccountNo(root.getString("Uid"));
                app.setApiKey(root.optString("ApiKey"));
                KeyStore.instance = new KeyStore();
                queryMarkets(true);
            } else if (action.equals("com.taldevan.smaetrader.zjzh")) {
                // Only the first fund account in R is used; an empty R throws JSONException, and
                // the goods query is not sent.
                JSONObject market = root.getJSONArray("R").getJSONObject(0);
                app.setMarketCode(market.getString("Mid"));
                Account account = new Account();
                account.setCompanyName(market.optString("CompanyName"));
                account.setCompanyLevel(market.optString("CompanyLevel"));
                account.setType(market.optString("AccountType"));
                account.setFirstLabel(market.optString("FirstLabel"));
                account.setFirstValue(market.optDouble("FirstValue", 0));
                // These three, and ThirdValue, fall back to null when absent, while the other
                // strings fall back to empty and FirstValue falls back to 0.
                account.setSecondLabel(market.optString("SecondLabel", null));
                account.setSecondValue(market.optString("SecondValue", null));
                account.setThirdLabel(market.optString("ThirdLabel", null));
                account.setThirdValue(market.optString("ThirdValue", null));
                app.setAccount(account);
                queryGoods(inChain);
            } else if (action.equals("com.taldevan.smaetrader.spxx")) {
                BusinessDataHandler.update(body);
                app.setItemCount(app.getKeys().size());
                if (inChain) {
                    String url = context.getString(R.string.history_quote_url, app.getServerAddress(), app.getMarketCode());
                    // The last-day quotes come over HTTP from the history_quote_url template,
                    // filled with the server address and market code; errors go to
                    // LoginErrorListener.
                    RequestManager.addRequest(new JsonArrayRequest(url,
                            new HistoryQuoteListener(this, app.getItemMap(), context), new LoginErrorListener(this)), this);
                } else {
                    BroadcastUtils.send(context, "com.taldevan.smaetrader.GoodsBack", new Bundle());
                }
            } else if (action.equals("com.taldevan.smaetrader.hqdy")) {
                BroadcastUtils.send(context, "com.taldevan.smaetrader.LoginBack", new Bundle());
            } else if (action.equals("com.taldevan.smaetrader.sqmcx")) {
                // With Online "1", all goods keys are subscribed again. Any other value, an absent
                // key included, clears KeyStore.instance and asks MuchService to log in again.
                if ("1".equals(root.optString("Online"))) {
                    subscribe(app.getKeys().toArray(new String[0]));
                } else {
                    // The session is gone: log in afresh on a new connection.
                    KeyStore.instance = null;
                    context.startService(new Intent(context, MuchService.class).setAction("com.taldevan.smaetrader.ReLogin"));
                }
            } else if (action.equals("com.taldevan.smaetrader.bcdl")) {
                app.setLoginState(2);
                BroadcastUtils.send(context, "com.taldevan.smaetrader.ElsewhereLogin", new Bundle());
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
    }

    /** Drops the flag resets still posted. */
    public void release() {
        // A null token removes every posted callback, the flag resets included, so a flag set
        // before release keeps its value.
        handler.removeCallbacksAndMessages(null);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
