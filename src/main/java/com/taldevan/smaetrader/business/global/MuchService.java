/*
 * Runs in the background and holds the connection to the host. onCreate registers two broadcast
 * receivers that only accept broadcasts from inside the app, and onStartCommand turns each start
 * action into a login, relogin, logout or query. The logout and query requests are built as
 * PackageObj frames with start flag 0xFF, end flag 0xEE, checksum 0 and a UTF-8 JSON body nested
 * as MiTRRoot.Root, then passed to the ConnectionManager singleton. Session token, account, market
 * code, trade mode and sequence number are read from the GlobalApplication singleton when each
 * frame is built. Logout, and a login over an already open connection, finish through a task
 * posted 200 ms later on a Handler.
 */
package com.taldevan.smaetrader.business.global;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.packages.KeyStore;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.mobile_core.utils.BroadcastUtils;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MuchService extends Service {
    /**
	 * 登录服务类
	 * 接受到登录、重新登录请求后，建立到主机的连接
	 */
	
	private BusinessReceiver businessReceiver;
	/**
	 * Kept as a field because onStartCommand gives it the login credentials and calls its market
	 * and goods queries, and onDestroy releases it.
	 */
	LoginReceiver loginReceiver;
	
    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so callers drive the service only through startService
        // intents, such as the ReLogin one.
        return null;
    }

    @Override
    public void onCreate() {
    	// 初始化、注册广播接收器
		loginReceiver = new LoginReceiver();
		// Actions in this filter reach loginReceiver, and the second filter below routes a
		// separate set to businessReceiver; an action in neither filter is not delivered to either
		// receiver.
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.taldevan.smaetrader.my");
		loginFilter.addAction("com.taldevan.smaetrader.yhdl");
		loginFilter.addAction("com.taldevan.smaetrader.sqmcx");
		loginFilter.addAction("com.taldevan.smaetrader.bcdl");
		loginFilter.addAction("com.taldevan.smaetrader.zjzh");
		loginFilter.addAction("com.taldevan.smaetrader.spxx");
		loginFilter.addAction("com.taldevan.smaetrader.hqdy");
		registerAppReceiver(loginReceiver, loginFilter);

		businessReceiver = new BusinessReceiver();
		IntentFilter businessFilter = new IntentFilter();
		businessFilter.addAction("com.taldevan.smaetrader.hqts");
		businessFilter.addAction("com.taldevan.smaetrader.cccx");
		businessFilter.addAction("com.taldevan.smaetrader.cjtz");
		businessFilter.addAction("com.taldevan.smaetrader.jmgz");
		businessFilter.addAction("com.taldevan.smaetrader.xjcx");
		businessFilter.addAction("com.taldevan.smaetrader.spgxtz");
		businessFilter.addAction("com.taldevan.smaetrader.bbtz");
		businessFilter.addAction("com.taldevan.smaetrader.bbls");
		businessFilter.addAction("com.taldevan.smaetrader.rjsq");
		businessFilter.addAction("com.taldevan.smaetrader.rjfh");
		businessFilter.addAction("com.taldevan.smaetrader.yyfh");
		businessFilter.addAction("com.taldevan.smaetrader.jysye");
		businessFilter.addAction("com.taldevan.smaetrader.crjls");
		businessFilter.addAction("com.taldevan.smaetrader.crjdq");
		businessFilter.addAction("com.taldevan.smaetrader.qyfh");
		businessFilter.addAction("com.taldevan.smaetrader.jysfh");
		businessFilter.addAction("com.taldevan.smaetrader.crjzhxx");
		businessFilter.addAction("com.taldevan.smaetrader.yhxx");
		registerAppReceiver(businessReceiver, businessFilter);
        super.onCreate();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the RECEIVER_NOT_EXPORTED flag limits delivery to broadcasts sent from
		// inside this app; earlier releases lack the flag, so the plain overload is used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, or an intent with no action,
		// skips the dispatch and gets the default handling.
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				/**
				 * 登录、重新登录、注销及查询操作
				 */
				if (action.equals("com.taldevan.smaetrader.Login")) {
					// Login states 2 (logged in elsewhere) and 3 (logged out) fall back to 0 on a
					// fresh login. Any other state is kept.
					if (GlobalApplication.getInstance().getLoginState() == 3)
						GlobalApplication.getInstance().setLoginState(0);
					else if (GlobalApplication.getInstance().getLoginState() == 2)
						GlobalApplication.getInstance().setLoginState(0);
					
					// The credentials are stored on loginReceiver before login() runs; the ReLogin
					// action passes none and leaves the stored ones as they are.
					String userName = intent.getStringExtra("USERNAME");
					String pwd = intent.getStringExtra("PASSWORD");
					loginReceiver.setUserName(userName);
					loginReceiver.setPassword(pwd);
					login();
				} else if (action.equals("com.taldevan.smaetrader.ReLogin")) {
					login();
				} else if (action.equals("com.taldevan.smaetrader.Logout")) {
					logout();
				} else if (action.equals("com.taldevan.smaetrader.GetGoods")) {
					// With an empty market code the market list is queried; once a code is set,
					// goods are queried directly.
					if (GlobalApplication.getInstance().getMarketCode().length() <= 0) {
						loginReceiver.queryMarkets(false);
					} else {
						loginReceiver.queryGoods(false);
					}
				} else if (action.equals("com.taldevan.smaetrader.QueryUIRule")) {
					queryUiRule();
				} else if (action.equals("com.taldevan.smaetrader.QueryPosition")) {
					queryPosition();
				} else if (action.equals("com.taldevan.smaetrader.QueryLimited")) {
					// Both codes go through queryLimited, which writes the code into the frame
					// header and the JSON funcCode.
					queryLimited(3004);
				} else if (action.equals("com.taldevan.smaetrader.QueryNotice")) {
					queryLimited(3008);
				}
			}
		}
        return super.onStartCommand(intent, flags, startId);
    }
    
	/**
	 * 判断连接状态、执行登录操作
	 */
	final void login() {
		// When a connection is already open, it is dropped first and ReconnectTask is posted 200
		// ms later on a Handler bound to the calling thread's looper, instead of connecting
		// straight away.
		ConnectionManager client = ConnectionManager.getInstance();
		if (client.isConnected()) {
			LogUtil.debug("LoginService", "连接已建立");
			client.disconnect();
			new Handler().postDelayed(new ReconnectTask(this), 200L);
		} else {
			// 建立连接
			KeyStore.cache = null;
			GlobalApplication.getInstance().setMode(0);
			connectServer();
		}
	}
    
    /**
     * 根据设定的IP地址、端口连接
     */
    private void connectServer() {
		String serverIP;
		String serverPort;
		Integer port;
		try {
			serverIP = GlobalApplication.getInstance().getServerAddress();
			serverPort = GlobalApplication.getInstance().getServerPort();
			// A missing or empty address or port stops here with a ConnectError broadcast instead
			// of a connect attempt.
			if (serverIP == null || serverPort == null || serverIP.length() <= 0 || serverPort.length() <= 0) {
				LogUtil.debug("LoginService", "onGonnect ip error!");
				notifyConnectError();
				return;
			}
			// A non-numeric port such as "80a" makes parseInt throw; the catch below only prints
			// the trace, so that case sends no ConnectError broadcast.
			port = Integer.parseInt(serverPort);
			LogUtil.debug("LoginService", String.format("onGonnect:IP=%s,Port=%d", serverIP, port));
			// A new ConnectionCallback bound to this service receives the outcome of the connect.
			ConnectionManager.getInstance().connect(serverIP, port, new ConnectionCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 发送心跳包
	 */
	final void sendHeartbeat() {
		// The heartbeat is packet type 1 with sequence 0, module 0, function 0 and a one-byte zero
		// body; unlike the request frames it sets no trade mode and carries no JSON.
		PackageObj obj = new PackageObj();
		obj.setStartFlag((byte) 0xFF);
		obj.setPackageType((short) 1);
		obj.setSequence(0);
		obj.setOptionFlag((byte) 0x00);
		obj.setTimestamp(DeviceInfo.getTimestamp());
		obj.setModule((byte) 0x00);
		obj.setFuncCode((short) 0);
		obj.setReserved((byte) 0x00);
		obj.setBody(new byte[] { 0x00 });
		obj.setChecksum((short) 0);
		obj.setEndFlag((byte) 0xEE);
		
		// A send failure is only printed, and the heartbeat is not retried here.
		try {
			ConnectionManager.getInstance().send(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * connectServer calls this when no usable address or port is set.
	 */
	final void notifyConnectError() {
		// The ConnectError broadcast carries an empty bundle, so receivers learn only that the
		// connection could not be made.
		Bundle bundle = new Bundle();
		BroadcastUtils.send(this, "com.taldevan.smaetrader.ConnectError", bundle);
	}
	
	/**
	 * 注销请求
	 */
	private void sendLogoutRequest() {
		// The sequence comes from the application's item count, the same source the query frames
		// use.
		int itemCount = GlobalApplication.getInstance().getItemCount();
		int mTradeMode = GlobalApplication.getInstance().getMode();	// 交易模式
		
		PackageObj obj = new PackageObj();
		obj.setStartFlag((byte) 0xFF);
		// The logout frame uses packet type 0x0A, module 0x21 and function 2, and repeats the
		// function as the string "2" in the JSON.
		obj.setPackageType((short) 0x0A);
		obj.setSequence(itemCount);
		obj.setOptionFlag((byte) 1);
		obj.setTimestamp(DeviceInfo.getTimestamp());
		obj.setModule((byte) 0x21);
		obj.setFuncCode((short) 0x02);
		obj.setTradeMode(mTradeMode);
		obj.setReserved((byte) 0);
		
		// These three objects nest as {"MiTRRoot":{"Root":{fields}}}, the body layout shared by
		// the logout and query requests.
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonData = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("funcCode", "2");
			data.put("Uid", GlobalApplication.getInstance().getAccountNo());
			data.put("SerialNumber", DeviceInfo.getSerialNumber());
			data.put("SessionInfo", GlobalApplication.getInstance().getSessionToken());
			data.put("SessionUid", GlobalApplication.getInstance().getSessionUid());
			data.put("CustomerType", "1");
			jsonData.put("Root", data);
			jsonRoot.put("MiTRRoot", jsonData);
			obj.setBody(jsonRoot.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		obj.setChecksum((short) 0);
		obj.setEndFlag((byte) 0xEE);
		
		try {
			ConnectionManager.getInstance().send(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 持仓查询
	 */
	private void queryPosition() {
		int itemCount = GlobalApplication.getInstance().getItemCount();
		int mTradeMode = GlobalApplication.getInstance().getMode();	// 交易模式
		String mMarketCode = GlobalApplication.getInstance().getMarketCode();				// 市场代码
		String sessionInfo = GlobalApplication.getInstance().getSessionToken();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		String uid = GlobalApplication.getInstance().getAccountNo();
		
		PackageObj obj = new PackageObj();
		obj.setStartFlag((byte) 0xFF);
		// The position query frame uses packet type 0x0A, module 0x22 and function 3003; Mid
		// carries the market code and MIds is sent empty.
		obj.setPackageType((short) 0x0A);
		obj.setSequence(itemCount);
		obj.setOptionFlag((byte) 1);
		obj.setTimestamp(DeviceInfo.getTimestamp());
		obj.setModule((byte) 0x22);
		obj.setFuncCode((short) 3003);
		obj.setTradeMode(mTradeMode);
		obj.setReserved((byte) 0);
		
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonData = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("funcCode", "3003");
			data.put("Mid", mMarketCode);
			data.put("SerialNumber", DeviceInfo.getSerialNumber());
			data.put("SessionInfo", sessionInfo);
			data.put("SessionUid", sessionUid);
			data.put("Uid", uid);
			data.put("MIds", "");
			jsonData.put("Root", data);
			jsonRoot.put("MiTRRoot", jsonData);
			obj.setBody(jsonRoot.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		obj.setChecksum((short) 0);
		obj.setEndFlag((byte) 0xEE);
		
		try {
			ConnectionManager.getInstance().send(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 限价查询 (3004)，公告查询 (3008)
	 */
	private void queryLimited(int funcCode) {
		int itemCount = GlobalApplication.getInstance().getItemCount();
		int mTradeMode = GlobalApplication.getInstance().getMode();	// 交易模式
		String mMarketCode = GlobalApplication.getInstance().getMarketCode();				// 市场代码
		String sessionInfo = GlobalApplication.getInstance().getSessionToken();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		String uid = GlobalApplication.getInstance().getAccountNo();
		
		// Limit or notice query: same layout as the position query, with its function in both
		// header and JSON.
		PackageObj obj = new PackageObj();
		obj.setStartFlag((byte) 0xFF);
		obj.setPackageType((short) 0x0A);
		obj.setSequence(itemCount);
		obj.setOptionFlag((byte) 1);
		obj.setTimestamp(DeviceInfo.getTimestamp());
		obj.setModule((byte) 0x22);
		// The int is narrowed to short for the header and written as a decimal string in the JSON,
		// so 3004 becomes "3004" in the body.
		obj.setFuncCode((short) funcCode);
		obj.setTradeMode(mTradeMode);
		obj.setReserved((byte) 0);
		
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonData = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("funcCode", String.valueOf(funcCode));
			data.put("Mid", mMarketCode);
			data.put("SerialNumber", DeviceInfo.getSerialNumber());
			data.put("SessionInfo", sessionInfo);
			data.put("SessionUid", sessionUid);
			data.put("Uid", uid);
			data.put("MIds", "");
			jsonData.put("Root", data);
			jsonRoot.put("MiTRRoot", jsonData);
			obj.setBody(jsonRoot.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		obj.setChecksum((short) 0);
		obj.setEndFlag((byte) 0xEE);
		
		try {
			ConnectionManager.getInstance().send(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注销操作
	 */
	public void logout() {
		// LogoutReset is built with this service and runs on the calling thread's looper after the
		// logout frame has been passed to send.
		LogUtil.debug("LoginService", "退出登录");
		// 1、发送注销请求
		sendLogoutRequest();
		// 2、200毫秒后执行 LogoutReset
		new Handler().postDelayed(new LogoutReset(this), 200L);
	}
	
	/**
	 * Requests the UI rules with function 3038 on module 0x22, using the same frame and JSON
	 * layout as the other queries.
	 */
	public void queryUiRule() {
		PackageObj obj = new PackageObj();
		
		obj.setStartFlag((byte) 0xFF);
		obj.setPackageType((short) 0x0A);
		obj.setSequence(GlobalApplication.getInstance().getItemCount());
		obj.setOptionFlag((byte) 1);
		obj.setTimestamp(DeviceInfo.getTimestamp());
		obj.setModule((byte) 0x22);
		obj.setFuncCode((short) 3038);
		int tradeMode = GlobalApplication.getInstance().getMode();
		obj.setTradeMode(tradeMode);
		obj.setReserved((byte) 0);
		
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonData = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("funcCode", "3038");
			data.put("Uid", GlobalApplication.getInstance().getAccountNo());
			data.put("SerialNumber", DeviceInfo.getSerialNumber());
			data.put("SessionInfo", GlobalApplication.getInstance().getSessionToken());
			data.put("SessionUid", GlobalApplication.getInstance().getSessionUid());
			jsonData.put("Root", data);
			jsonRoot.put("MiTRRoot", jsonData);
			String content = jsonRoot.toString();
			// 日志中不输出会话信息
			JSONObject logRoot = new JSONObject(content);
			logRoot.getJSONObject("MiTRRoot").getJSONObject("Root").remove("SessionInfo");
			LogUtil.debug("LoginService", String.format("界面规则请求json:%s", logRoot.toString()));
			obj.setBody(content.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		obj.setChecksum((short) 0);
		obj.setEndFlag((byte) 0xEE);
		
		try {
			ConnectionManager.getInstance().send(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void onDestroy() {
		// loginReceiver is released while it is still registered, and then both receivers are
		// unregistered, matching the two registrations in onCreate.
		loginReceiver.release();
		unregisterReceiver(loginReceiver);
		unregisterReceiver(businessReceiver);
        super.onDestroy();
    }
}
