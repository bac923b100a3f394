/*
 * Manual test screen that drives the raw login protocol one button at a time. onCreate ties each
 * reply action to its channel and registers one receiver for all of them; the key button connects,
 * onConnected sends the key request, and each later button sends one request through send. Each
 * request carries the session fields as they stand at click time, which are zero and empty before
 * anything fills them.
 */
package com.taldevan.smaetrader.business.demo;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.global.DeviceInfo;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.business.global.LoginReceiver;
import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.listener.ConnectionListener;
import com.taldevan.smaetrader.mobile_core.packages.KeyStore;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo screen: sends the raw requests to the server the login screen uses, each built from what
 * the earlier replies stored, and shows each reply. The intent's USERNAME and PASSWORD log in.
 */
public class TestActivity extends Activity implements View.OnClickListener, ConnectionListener {
    /**
     * Session values that send copies into every request. They are package-private, start as zero
     * and empty strings, and nothing in this class writes them.
     */
    TextView resultView;
    int sessionId;
    int sessionKey;
    String sessionInfo = "";
    String sessionUid = "";
    String uid = "";
    String mid = "";
    private TestActionReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        resultView = (TextView) findViewById(R.id.test_result);
        int[] buttons = {R.id.test_key, R.id.test_login, R.id.test_fund, R.id.test_goods, R.id.test_subscribe,
                R.id.test_cancel, R.id.test_logout};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        String[] actions = {"my", "yhdl", "zjzh", "spxx", "hqdy", "qxdy", "hqts", "yhdc"};
        // Each channel is the packageType|module|funcCode triple of the matching request. For
        // example, yhdl gets "10|33|4" just as the login button sends 10, 33, 4, and my gets
        // "1|0|0" for the type 1 frame that onConnected sends. The two arrays must stay the same
        // length and order.
        String[] channels = {"1|0|0", "10|33|4", "10|34|3001", "10|34|3006", "24|0|0", "25|0|0", "21|0|0", "10|33|2"};
        IntentFilter filter = new IntentFilter();
        for (int i = 0; i < actions.length; i++) {
            String action = "com.taldevan.smaetrader.test." + actions[i];
            ConnectionManager.getInstance().registerChannel(action, channels[i]);
            filter.addAction(action);
        }
        receiver = new TestActionReceiver(this);
        // One receiver instance gets all eight actions; it is kept in a field so onDestroy can
        // unregister the same object.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void send(int packageType, int module, int funcCode, JSONObject data) throws JSONException {
        // Adds Uid, SessionInfo and SessionUid to the caller's own object before wrapping, so the
        // body carries them beside the button's keys.
        data.put("Uid", uid).put("SessionInfo", sessionInfo).put("SessionUid", sessionUid);
        PackageObj obj = LoginReceiver.createRequest(packageType, module, funcCode, data);
        obj.setSessionId(sessionId);
        obj.setSessionKey(sessionKey);
        ConnectionManager.getInstance().send(obj);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.test_key:
                    GlobalApplication app = GlobalApplication.getInstance();
                    // The port is parsed from text. A non-numeric port throws
                    // NumberFormatException, which is caught below, and no connection is
                    // attempted.
                    ConnectionManager.getInstance().connect(app.getServerAddress(), Integer.parseInt(app.getServerPort()), this);
                    break;
                case R.id.test_login:
                    // KeyStore.key is read as it stands at click time.
                    send(10, 33, 4, new JSONObject().put("funcCode", "4").put("Key", KeyStore.key)
                            .put("LoginName", getIntent().getStringExtra("USERNAME"))
                            .put("Password", getIntent().getStringExtra("PASSWORD")));
                    break;
                case R.id.test_fund:
                    send(10, 34, 3001, new JSONObject().put("funcCode", "3001"));
                    break;
                case R.id.test_goods:
                    send(10, 34, 3006, new JSONObject().put("funcCode", "3006").put("Mid", mid));
                    break;
                case R.id.test_subscribe:
                    // Subscribe and cancel send an empty GoodsCode and no funcCode key, unlike the
                    // type 10 requests.
                    send(24, 0, 0, new JSONObject().put("Mid", mid).put("GoodsCode", ""));
                    break;
                case R.id.test_cancel:
                    send(25, 0, 0, new JSONObject().put("Mid", mid).put("GoodsCode", ""));
                    break;
                // Every other id, the logout button among them, falls through to here and sends
                // 10, 33, 2.
                default:
                    send(10, 33, 2, new JSONObject().put("funcCode", "2"));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectFailed() {
        LogUtil.log("TestActivity", "连接失败");
    }

    /** Asks for the key as soon as the link is up. */
    @Override
    public void onConnected(String host, int port, String token, int sessionId) {
        PackageObj obj = new PackageObj();
        // Type 1, with a single zero byte as its body and no session fields, matching the "1|0|0"
        // channel registered for the my action.
        obj.setPackageType((short) 1);
        obj.setTimestamp(DeviceInfo.getTimestamp());
        obj.setBody(new byte[]{0x00});
        ConnectionManager.getInstance().send(obj);
    }
}
