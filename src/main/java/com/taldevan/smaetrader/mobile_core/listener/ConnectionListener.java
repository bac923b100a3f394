/*
 * Callbacks of ConnectionManager.connect. Both run on its connection thread, and onConnectFailed
 * can also follow onConnected when the link drops.
 */
package com.taldevan.smaetrader.mobile_core.listener;

public interface ConnectionListener {
    void onConnectFailed();

    /** token and sessionId are those the last session reply carried, "" and 0 before any. */
    void onConnected(String host, int port, String token, int sessionId);
}
