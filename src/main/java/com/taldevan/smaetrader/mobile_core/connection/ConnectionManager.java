/*
 * Keeps the single socket to the trading server as a shared singleton. connect opens the socket on
 * a new thread, reports to the listener, and then reads frames on that thread until the link
 * fails. Each frame read records any session it carries and is broadcast on the actions registered
 * for its channel. send queues frames for one writer thread. The channel table, socket and output
 * stream are guarded by the instance lock; token and sessionId are volatile. init must be called
 * before any frame is dispatched, because broadcasts need its context.
 */
package com.taldevan.smaetrader.mobile_core.connection;

import android.content.Context;
import android.os.Bundle;

import com.taldevan.smaetrader.mobile_core.listener.ConnectionListener;
import com.taldevan.smaetrader.mobile_core.packages.KeyStore;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.mobile_core.utils.BroadcastUtils;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one connection to the trading server. Each frame read is broadcast, as the parcelable extra
 * BUNDLE_PACKAGE, on every action registered for its channel, or on the "resperr" actions when its
 * status is not 0.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    /**
     * Maps a channel to its actions. The key "resperr" holds the actions for frames whose status
     * is non-zero.
     */
    private final HashMap<String, List<String>> channels = new HashMap<>();
    /**
     * A single thread, so queued frames are written one at a time, in the order send was called.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Context context;
    private Socket socket;
    private DataOutputStream out;
    /**
     * Written by the reading thread and read by close and the next connect, which is why both
     * fields are volatile.
     */
    private volatile String token = "";
    private volatile int sessionId = 0;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so no activity is held by this singleton.
        this.context = context.getApplicationContext();
    }

    public synchronized void registerChannel(String action, String channel) {
        // One channel can feed several actions; registering the same action twice has no effect.
        List<String> actions = channels.get(channel);
        if (actions == null) {
            actions = new ArrayList<>();
            channels.put(channel, actions);
        }
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    /** Connects off the calling thread, then reads frames on that thread until the link ends. */
    public void connect(final String host, final int port, final ConnectionListener listener) {
        new Thread("connection") {
            @Override
            public void run() {
                // Each connect creates a new socket. Any earlier socket is not closed here.
                Socket s = new Socket();
                DataInputStream in;
                try {
                    // The connect attempt fails after 10 seconds.
                    s.connect(new InetSocketAddress(host, port), 10000);
                    in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    // The socket and stream are published under the lock, so send and isConnected
                    // see them together.
                    synchronized (ConnectionManager.this) {
                        socket = s;
                        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    }
                } catch (IOException e) {
                    LogUtil.log("ConnectionManager", "connect failed: " + e.getMessage());
                    listener.onConnectFailed();
                    return;
                }
                // The token and sessionId passed on are whatever the last session frame set. After
                // close they are "" and 0.
                listener.onConnected(host, port, token, sessionId);
                try {
                    while (true) {
                        // Each frame is dispatched on this reading thread before the next one is
                        // read.
                        dispatch(PackageObj.read(in));
                    }
                } catch (IOException e) {
                    // A socket that disconnect() closed is not a failure.
                    if (!s.isClosed()) {
                        // The socket is closed before the listener hears of the failure.
                        closeSocket(s);
                        listener.onConnectFailed();
                    }
                }
            }
        }.start();
    }

    private void dispatch(PackageObj obj) {
        // Frames with session id 0 leave the stored session untouched.
        if (obj.getSessionId() != 0) {
            sessionId = obj.getSessionId();
            token = String.valueOf(obj.getSessionKey());
        }
        List<String> actions;
        synchronized (this) {
            // A non-zero status sends the frame to the "resperr" actions, whatever its channel is.
            actions = channels.get(obj.getStatus() == 0 ? obj.getChannel() : "resperr");
        }
        // A frame with no registered action is dropped after a debug log.
        if (actions == null) {
            LogUtil.debug("ConnectionManager", "no action for " + obj.getChannel());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_PACKAGE", obj);
        for (String action : actions) {
            // Every action gets the same bundle holding the same frame object.
            BroadcastUtils.send(context, action, bundle);
        }
    }

    /** Queues the frame; frames go out in the order they were sent. */
    public void send(final PackageObj obj) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holding the lock keeps a concurrent connect from swapping the stream
                    // mid-write.
                    synchronized (ConnectionManager.this) {
                        obj.write(out);
                        out.flush();
                    }
                } catch (Exception e) {
                    // Failures are only logged; the frame is not retried or reported to callers.
                    LogUtil.log("ConnectionManager", "send failed: " + e);
                }
            }
        });
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public synchronized void disconnect() {
        // Closing makes the reading thread's read throw. That thread then sees a closed socket and
        // does not call onConnectFailed.
        closeSocket(socket);
    }

    /** Disconnects and forgets the session, so the next connect starts a fresh login. */
    public void close() {
        disconnect();
        token = "";
        sessionId = 0;
        // The KeyStore instance is cleared along with the session.
        KeyStore.instance = null;
    }

    /**
     * A null socket is ignored, so disconnect before any connect does nothing.
     */
    private static void closeSocket(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
