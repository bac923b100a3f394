/*
 * Drives MuchService through login, queries, reconnect and logout against the server that Host
 * starts, and checks what ends up in GlobalApplication and which broadcasts are sent. setUp starts
 * that server and points the app at it. tearDown closes the ConnectionManager singleton so that no
 * connection carries over into the next test. Replies arrive asynchronously, so each check waits
 * with Host.await on a condition, usually that sent finds an intent with a given action.
 */
package com.taldevan.smaetrader.business;

import static com.taldevan.smaetrader.Host.await;
import static com.taldevan.smaetrader.Host.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldevan.smaetrader.Host;
import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.business.global.LoginReceiver;
import com.taldevan.smaetrader.business.global.MuchService;
import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.packages.KeyStore;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login chain and the service's commands against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginChainTest {
    private final GlobalApplication app = GlobalApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.useServer();
    }

    @After
    public void tearDown() {
        // getInstance returns the same manager in every test, so its connection must be closed
        // here.
        ConnectionManager.getInstance().close();
    }

    private void login(String user, String password) {
        // The command goes as the intent action, with the credentials in the USERNAME and PASSWORD
        // extras.
        app.startService(new Intent(app, MuchService.class).setAction("com.taldevan.smaetrader.Login")
                .putExtra("USERNAME", user).putExtra("PASSWORD", password));
    }

    @Test
    public void loginChainFillsTheAppAndEndsInLoginBack() throws Exception {
        login("demo", "demo123");
        // LoginBack ends the chain, so once it has been sent the market code, account, API key,
        // keys and item map are expected to be filled.
        await(() -> sent("com.taldevan.smaetrader.LoginBack") != null);
        assertEquals("3Y0", app.getMarketCode());
        assertEquals("Demo Metals Exchange", app.getAccount().getCompanyName());
        assertEquals("A1B2", app.getApiKey());
        // The keys keep the goods order: 001, 002, 003.
        assertEquals("[001, 002, 003]", app.getKeys().toString());
        GoodsEntry gold = app.getItemMap().get("001");
        // Last-day quotes came over HTTP; ask and bid lie one tick either side of the price.
        assertTrue(gold.getTime().length() > 0);
        // The 1e-9 tolerance covers floating-point error in the subtraction.
        assertEquals(gold.getAskPrice() - 0.02, gold.getBidPrice(), 1e-9);
        // Login is expected to leave KeyStore.instance set as a side effect.
        assertNotNull(KeyStore.instance);
        // The subscription brings quote pushes.
        await(() -> sent("com.taldevan.smaetrader.PushPrice") != null && gold.getItems().size() > 0);

        // Each command goes out as its own service start; together they should give gold one order
        // and one position, send RuleBack and set the nickname.
        Host.startService("com.taldevan.smaetrader.QueryPosition");
        Host.startService("com.taldevan.smaetrader.QueryLimited");
        Host.startService("com.taldevan.smaetrader.QueryUIRule");
        await(() -> gold.getOrders().size() == 1 && gold.getPositions().size() == 1 && sent("com.taldevan.smaetrader.RuleBack") != null);
        assertEquals("小金", app.getNickname());

        Host.startService("com.taldevan.smaetrader.Logout");
        // After Logout the login state is expected to be 3 and the keys empty.
        await(() -> app.getLoginState() == 3 && app.getKeys().isEmpty());
    }

    @Test
    public void lastDayQuotesOfGoodsNotListedArePassedOver() throws Exception {
        // No login happens in this test, so the market code that the quote lookup uses is set by
        // hand.
        app.setMarketCode("3Y0");
        PackageObj goods = new PackageObj();
        // The goods list names only 001, so the PushPrice that follows must carry CODES = {"001"}
        // even if the last-day quotes cover more goods.
        goods.setBody("{\"MiTRRoot\":{\"Root\":{\"R\":[{\"GoodsCode\":\"001\"}]}}}".getBytes("UTF-8"));
        // The receiver is called directly with an spxx intent that holds the package as
        // BUNDLE_PACKAGE, which skips the TCP part of the chain.
        new LoginReceiver().onReceive(app, new Intent("com.taldevan.smaetrader.spxx").putExtra("BUNDLE_PACKAGE", goods));
        await(() -> sent("com.taldevan.smaetrader.PushPrice") != null);
        assertArrayEquals(new String[]{"001"}, sent("com.taldevan.smaetrader.PushPrice").getStringArrayExtra("CODES"));
    }

    @Test
    public void wrongPasswordEndsOnFhcw() throws Exception {
        // A refused password ends on fhcw with status 1, and yhdl is never sent, so the chain
        // stops at the refusal.
        login("demo", "wrong");
        await(() -> sent("com.taldevan.smaetrader.fhcw") != null);
        PackageObj reply = sent("com.taldevan.smaetrader.fhcw").getParcelableExtra("BUNDLE_PACKAGE");
        assertEquals(1, reply.getStatus());
        assertEquals(null, sent("com.taldevan.smaetrader.yhdl"));
    }

    @Test
    public void emptyPortEndsInConnectError() throws Exception {
        // An empty port should lead to a ConnectError broadcast rather than a thrown exception.
        app.setServerPort("");
        login("demo", "demo123");
        await(() -> sent("com.taldevan.smaetrader.ConnectError") != null);
    }

    @Test
    public void reconnectResumesTheKeptSessionAndGetGoodsEndsInGoodsBack() throws Exception {
        login("demo", "demo123");
        await(() -> sent("com.taldevan.smaetrader.LoginBack") != null);
        // Cleared so that the checks below see only broadcasts from the reconnect.
        shadowOf(app).clearBroadcastIntents();
        String token = app.getSessionToken();
        Host.startService("com.taldevan.smaetrader.ReLogin");
        // ReLogin is expected to send sqmcx and LoginBack but no yhdl, and to keep the same
        // session token, which means the kept session is resumed rather than replaced by a new
        // login.
        await(() -> sent("com.taldevan.smaetrader.sqmcx") != null && sent("com.taldevan.smaetrader.LoginBack") != null);
        assertEquals(null, sent("com.taldevan.smaetrader.yhdl"));
        assertEquals(token, app.getSessionToken());

        // The condition itself sends GetGoods again on every poll, so the wait ends as soon as any
        // of those requests is answered with GoodsBack.
        await(() -> { Host.startService("com.taldevan.smaetrader.GetGoods"); return sent("com.taldevan.smaetrader.GoodsBack") != null; });

        // The same user logs in from elsewhere.
        try (Socket other = new Socket("127.0.0.1", Host.PORT)) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            DataInputStream in = new DataInputStream(other.getInputStream());
            // A type-1 frame with a one-byte zero body asks for a key, and the reply's content,
            // read as UTF-8, is the key the login frame must echo.
            PackageObj heartbeat = new PackageObj();
            heartbeat.setPackageType((short) 1);
            heartbeat.setBody(new byte[]{0});
            heartbeat.write(out);
            String key = new String(PackageObj.read(in).getContent(), "UTF-8");
            // A login by the same user on a second socket is accepted with status 0, and the app's
            // own connection should then get ElsewhereLogin and move to login state 2.
            LoginReceiver.createRequest(10, 33, 4, new JSONObject().put("LoginName", "demo").put("Password", "demo123")
                    .put("Key", key)).write(out);
            assertEquals(0, PackageObj.read(in).getStatus());
        }
        await(() -> sent("com.taldevan.smaetrader.ElsewhereLogin") != null);
        assertEquals(2, app.getLoginState());
    }
}
