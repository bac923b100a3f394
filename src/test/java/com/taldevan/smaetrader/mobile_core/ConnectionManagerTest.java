/*
 * Checks how PackageObj lays out a frame on the wire and through a Parcel, when ConnectionManager
 * reports connects and failures to a ConnectionListener, and how DataLoader caches login accounts.
 * The listener only counts calls, in atomic counters, because callbacks may come from other
 * threads while the test polls with Host.await. Counts build up across the steps of one test, so
 * each step's expected count includes the earlier ones.
 */
package com.taldevan.smaetrader.mobile_core;

import static com.taldevan.smaetrader.Host.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.listener.ConnectionListener;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.mobile_core.utils.DataLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames, the connection's failures and the account cache. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private final AtomicInteger failures = new AtomicInteger();
    private final AtomicInteger connects = new AtomicInteger();
    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onConnectFailed() {
            failures.incrementAndGet();
        }

        @Override
        public void onConnected(String host, int port, String token, int sessionId) {
            connects.incrementAndGet();
        }
    };

    private static byte[] bytes(PackageObj obj) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        obj.write(new DataOutputStream(out));
        return out.toByteArray();
    }

    @Test
    public void frameSurvivesTheWireAndParcelling() throws Exception {
        PackageObj obj = new PackageObj();
        obj.setPackageType((short) 10);
        // A negative sequence and session id, a timestamp with high bytes set and a function code
        // above Short.MAX_VALUE test sign handling: 60000 as a short is -5536.
        obj.setSequence(-7);
        obj.setOptionFlag((byte) 1);
        obj.setTimestamp(0x7F00FF01);
        obj.setModule((byte) 0x22);
        obj.setFuncCode((short) 60000);
        obj.setTradeMode(2);
        obj.setSessionId(-3);
        obj.setSessionKey(0x12345678);
        obj.setBody("{}".getBytes("UTF-8"));
        byte[] wire = bytes(obj);
        // 30 bytes before the body, the 2-byte body "{}" and 3 after it, the same layout
        // TradeServer writes.
        assertEquals(30 + 2 + 3, wire.length);
        PackageObj read = PackageObj.read(new DataInputStream(new ByteArrayInputStream(wire)));
        // The channel joins type, module and func, with module 0x22 = 34 and func read back
        // unsigned as 60000.
        assertEquals("10|34|60000", read.getChannel());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(read, 0);
        parcel.setDataPosition(0);
        PackageObj back = parcel.readParcelable(PackageObj.class.getClassLoader());
        // The parcel round trip must give the same bytes and keep the negative session id.
        assertArrayEquals(wire, bytes(back));
        assertEquals(-3, back.getSessionId());
    }

    @Test
    public void closedPortAndDroppedLinkFailButDisconnectDoesNot() throws Exception {
        // Port 0 lets the system pick a free port.
        ServerSocket server = new ServerSocket(0);
        int port = server.getLocalPort();
        ConnectionManager manager = ConnectionManager.getInstance();
        manager.connect("127.0.0.1", port, listener);
        // accept blocks until the manager's connect arrives, so it must come after connect.
        Socket accepted = server.accept();
        await(() -> connects.get() == 1 && manager.isConnected());
        // A deliberate disconnect, even when the server closes its side afterwards, must not count
        // as a failure.
        manager.disconnect();
        Thread.sleep(200);
        accepted.close();
        assertEquals(0, failures.get());

        manager.connect("127.0.0.1", port, listener);
        // This time the server drops the link, which is the first failure.
        server.accept().close();
        await(() -> failures.get() == 1);
        server.close();
        // With the server closed the connect is refused, which is the second failure; connects
        // stays at 2 because this attempt never connected.
        manager.connect("127.0.0.1", port, listener);
        await(() -> failures.get() == 2);
        assertEquals(2, connects.get());
    }

    @Test
    public void accountCacheKeepsSeveralNewestFirst() {
        DataLoader loader = new DataLoader(GlobalApplication.getInstance().getDatabase());
        // The third row repeats the first, so the cache keeps 2 entries, with the repeated demo
        // account moved to the front and h2 second.
        String[][] rows = {{"h1", "9000", "demo"}, {"h2", "9001", "trader2"}, {"h1", "9000", "demo"}};
        for (String[] row : rows) {
            Account account = new Account();
            account.setHost(row[0]);
            account.setPort(row[1]);
            account.setUserName(row[2]);
            loader.saveAccount(account);
        }
        assertEquals(2, loader.loadCache().size());
        assertEquals("demo", loader.loadCache().get(0).getUserName());
        assertEquals("9001", loader.loadCache().get(1).getPort());
    }
}
