/*
 * Receives connection events for MuchService and keeps the global mode and login state in step
 * with them. On failure it drops the mode to 0. Unless the user is logged out or logged in
 * elsewhere, it also resets the login state and has the service report a connect error. On success
 * it seeds the service's LoginReceiver with the token and session id, then either sends a
 * heartbeat or resumes the receiver.
 */
package com.taldevan.smaetrader.business.global;

import com.taldevan.smaetrader.mobile_core.listener.ConnectionListener;
import com.taldevan.smaetrader.mobile_core.packages.KeyStore;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;

class ConnectionCallback implements ConnectionListener {
	final MuchService service;

	ConnectionCallback(MuchService service) {
		super();
		this.service = service;
	}

	@Override
	public void onConnectFailed() {
		LogUtil.log("LoginService", "网络连接失败!");
		// Mode always drops to 0. Login states 2 (logged in elsewhere) and 3 (logged
		// out) are left as they are and raise no connect error.
		GlobalApplication.getInstance().setMode(0);
		if (GlobalApplication.getInstance().getLoginState() != 3
				&& GlobalApplication.getInstance().getLoginState() != 2) {
			GlobalApplication.getInstance().setLoginState(0);
			this.service.notifyConnectError();
		}
	}

	@Override
	public void onConnected(String hostname, int port, String token, int sessionId) {
		LogUtil.log("LoginService", String.format("连接成功,远程IP:%s,远程端口:%d", hostname, port));
		// The session count is reset to 1 on every successful connect, before the receiver is
		// touched.
		GlobalApplication.getInstance().setSessionCount(1);
		// 初始化LoginReceiver
		this.service.loginReceiver.setToken(token);
		this.service.loginReceiver.setSessionId(sessionId);
		
		if (KeyStore.instance == null) {
			this.service.sendHeartbeat();
		} else {
			// 已经登陆，直接调用
			this.service.loginReceiver.onConnected();
		}
	}
}
