/*
 * Walks through the screens a user sees (SplashActivity, TraderActivity, MainActivity and the demo
 * TestActivity) under Robolectric, with the server that Host starts supplying the replies. Dialogs
 * are read and clicked through ShadowAlertDialog's latest dialog, so each check applies to
 * whichever dialog opened last. Delayed steps on the main thread are made to run by advancing
 * ShadowLooper by hand, while network replies are waited for with Host.await. setUp marks external
 * storage as mounted, so only the test that removes it sees the card notice.
 */
package com.taldevan.smaetrader.mmi;

import static com.taldevan.smaetrader.Host.await;
import static com.taldevan.smaetrader.Host.sent;
import static com.taldevan.smaetrader.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevan.smaetrader.Host;
import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.demo.TestActivity;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mmi.fragment.MarketCloseFragment;
import com.taldevan.smaetrader.mmi.fragment.MarketOpenFragment;
import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.utils.DataLoader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens as a user goes through them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final GlobalApplication app = GlobalApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // The ConnectionManager singleton would otherwise keep the link open into the next test.
        ConnectionManager.getInstance().close();
    }

    /**
     * Runs the main looper after the click so that work the click posts, such as dismissing the
     * dialog or starting an activity, is done before the caller asserts.
     */
    private static void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    private static Intent splashGoesTo() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // 1500 ms of looper time lets the splash's delayed handoff run; the intent it starts
        // carries FRAGMENTTYPE.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Fills host, loopback address, Host.PORT, user "demo" and the given password, then clicks
     * login and returns without waiting, so callers must await the outcome themselves.
     */
    private TraderActivity logIn(String password) throws Exception {
        TraderActivity trader = Robolectric.setupActivity(TraderActivity.class);
        ((EditText) trader.findViewById(R.id.trader_host)).setText("127.0.0.1");
        ((EditText) trader.findViewById(R.id.trader_port)).setText(String.valueOf(Host.PORT));
        ((EditText) trader.findViewById(R.id.trader_user)).setText("demo");
        ((EditText) trader.findViewById(R.id.trader_password)).setText(password);
        trader.findViewById(R.id.trader_login).performClick();
        return trader;
    }

    @Test
    public void splashNoticesAMissingCardThenOpensTheLoginScreenByCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With the card removed the splash shows sdcard_notice first, and after the positive
        // button it still goes on with FRAGMENTTYPE 1.
        assertEquals(app.getString(R.string.sdcard_notice), message());
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(1, shadowOf(splash).getNextStartedActivity().getIntExtra("FRAGMENTTYPE", 0));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The logged-in flag is reset before each run so that the choice rests on the account
        // cache alone: with no cached account the splash gives FRAGMENTTYPE 1, and after one saved
        // Account, even an empty one, it gives 2.
        app.setLoggedIn(false);
        assertEquals(1, splashGoesTo().getIntExtra("FRAGMENTTYPE", 0));
        new DataLoader(app.getDatabase()).saveAccount(new Account());
        app.setLoggedIn(false);
        assertEquals(2, splashGoesTo().getIntExtra("FRAGMENTTYPE", 0));
    }

    @Test
    public void splashBackAsksToExitAndAFailedRequestOffersARetry() throws Exception {
        // Only created, not started or resumed, which is enough for the back key and for
        // sendRequest.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Back with a null event opens the exit dialog; the negative button closes the dialog and
        // leaves the activity running.
        splash.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(splash.isFinishing());

        // A request to a port where it is expected to fail triggers the error listener, which
        // shows net_err_notice; the positive button then lets the splash go on to start an
        // activity.
        splash.sendRequest("http://127.0.0.1:1/", null, splash.createErrorListener());
        await(() -> ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.net_err_notice), message());
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginScreenOpensTheMainScreenOrTellsARefusal() throws Exception {
        TraderActivity trader = logIn("wrong");
        // A refused login shows login_error in a dialog; the refusal comes back asynchronously,
        // hence the wait.
        await(() -> app.getString(R.string.login_error).equals(message()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Screen lock and non-empty deals lists are set up first so the test can see that a
        // successful login sets FLAG_KEEP_SCREEN_ON and empties both lists.
        app.getSettings().setLockScreen(true);
        MarketOpenFragment.deals.add(new JSONObject());
        MarketCloseFragment.deals.add(new JSONObject());
        trader = logIn("demo123");
        // The progress shows at once, before the server answers.
        assertTrue(trader.isProgressShowing());
        // trader is reassigned above, so the lambda needs this effectively final copy.
        TraderActivity screen = trader;
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(trader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MarketOpenFragment.deals.isEmpty() && MarketCloseFragment.deals.isEmpty());
        assertTrue((trader.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // With FRAGMENTTYPE 2 the login screen is expected to prefill port and user from the
        // account cached by the successful login.
        TraderActivity again = Robolectric.buildActivity(TraderActivity.class,
                new Intent().putExtra("FRAGMENTTYPE", 2)).setup().get();
        assertEquals(String.valueOf(Host.PORT), ((EditText) again.findViewById(R.id.trader_port)).getText().toString());
        assertEquals("demo", ((EditText) again.findViewById(R.id.trader_user)).getText().toString());
    }

    @Test
    public void mainScreenTabsMenuLinkLossAndLoginElsewhere() throws Exception {
        logIn("demo123");
        await(() -> sent("com.taldevan.smaetrader.LoginBack") != null);
        // Marked logged in before MainActivity is built.
        app.setLoggedIn(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View root = main.findViewById(android.R.id.content);
        // texts gathers the text under the content view; the header shows user(API key), and the
        // market list shows "001 Gold".
        assertTrue(texts(root).contains("demo(A1B2)"));
        assertTrue(texts(root).contains("001 Gold"));
        main.findViewById(R.id.ChartButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(root).contains("001 Gold  最新"));

        main.findViewById(R.id.PositionButton).performClick();
        // The Position tab loads P1001; tapping the first view with the text 挂单 switches to the
        // order list with L2001, while the Position tab stays selected.
        await(() -> texts(root).contains("P1001"));
        ArrayList<View> orders = new ArrayList<>();
        main.positionFragment.getView().findViewsWithText(orders, "挂单", View.FIND_VIEWS_WITH_TEXT);
        orders.get(0).performClick();
        await(() -> texts(root).contains("L2001"));
        assertTrue(main.findViewById(R.id.PositionButton).isSelected());
        assertFalse(main.findViewById(R.id.MarketButton).isSelected());
        main.findViewById(R.id.AccountButton).performClick();
        await(() -> texts(root).contains("小金"));

        main.findViewById(R.id.MoreButton).performClick();
        assertTrue(main.popupWindow.isShowing());
        // The settings button closes the popup and opens the settings view, where chart
        // auto-refresh starts on.
        main.popupWindow.getContentView().findViewById(R.id.pop_settingButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.popupWindow.isShowing());
        assertTrue(texts(root).contains("图表自动刷新: 开"));
        // Tag 1 toggles chart auto-refresh and writes false to chartautorefresh in the
        // com.taldevan.smaetrader.sp.setting preferences.
        main.settingFragment.getView().findViewWithTag(1).performClick();
        assertTrue(texts(root).contains("图表自动刷新: 关"));
        assertFalse(app.getSharedPreferences("com.taldevan.smaetrader.sp.setting", 0).getBoolean("chartautorefresh", true));
        int up = app.getUpColor();
        // Tag 0 swaps the colours, so the old up colour becomes the down colour.
        main.settingFragment.getView().findViewWithTag(0).performClick();
        assertEquals(up, app.getDownColor());

        // Pushes sent by hand reach the to-gold and report screens.
        main.findViewById(R.id.MoreButton).performClick();
        main.popupWindow.getContentView().findViewById(R.id.pop_togoldButton).performClick();
        // Host.push takes "TYPE|MODULE|FUNC {json}"; the to-gold screen shows Code as 结果 and each
        // R entry as Name:value.
        Host.push("10|34|3068 {\"MiTRRoot\":{\"Root\":{\"Code\":\"0000\",\"R\":[{\"Amount\":\"500\"}]}}}");
        await(() -> texts(root).contains("结果: 0000") && texts(root).contains("Amount:500"));
        main.findViewById(R.id.MoreButton).performClick();
        main.popupWindow.getContentView().findViewById(R.id.pop_listButton).performClick();
        Host.push("10|34|3023 {\"MiTRRoot\":{\"Root\":{\"R\":[{\"Report\":\"day-1\"}]}}}");
        await(() -> texts(root).contains("Report:day-1"));
        main.findViewById(R.id.MoreButton).performClick();
        main.popupWindow.getContentView().findViewById(R.id.pop_closeButton).performClick();
        // The close screen lists R3's entries; R2 is empty here.
        Host.push("17|17|6004 {\"MiTRRoot\":{\"Root\":{\"R2\":\"\",\"R3\":[{\"CloseTradeNo\":\"C9\"}]}}}");
        await(() -> texts(root).contains("CloseTradeNo:C9"));
        // Each tap on notice asks again, and the reply takes the place of the last one.
        for (int tap = 0; tap < 2; tap++) {
            shadowOf(app).clearBroadcastIntents();
            main.findViewById(R.id.MoreButton).performClick();
            main.popupWindow.getContentView().findViewById(R.id.pop_noticeButton).performClick();
            await(() -> sent("com.taldevan.smaetrader.ggcx") != null);
            ShadowLooper.idleMainLooper();
            // Splitting into 2 parts means the title appears exactly once, so the second tap's
            // reply replaced the first rather than being added to it.
            assertEquals(2, texts(root).split("Title:休市通知").length);
        }

        main.showMarket();
        // Market rows are tagged with their GoodsEntry; tapping 002 selects the Chart tab and
        // shows that good's chart.
        main.marketFragment.getView().findViewWithTag(app.getItemMap().get("002")).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.ChartButton).isSelected());
        assertTrue(texts(root).contains("002 Silver  最新"));

        // A lost link shows link_break and reconnects through the cycle list.
        shadowOf(app).clearBroadcastIntents();
        // ConnectError is broadcast by hand; link_break must appear and then disappear once the
        // reconnect ends in LoginBack.
        app.sendBroadcast(new Intent("com.taldevan.smaetrader.ConnectError"));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(root).contains(app.getString(R.string.link_break)));
        await(() -> sent("com.taldevan.smaetrader.LoginBack") != null && !texts(root).contains(app.getString(R.string.link_break)));

        // Progress that times out without a network shows link_break too.
        main.showProgress("");
        // With no active network, 50 s of looper time gives the progress time to expire; it must
        // then hide and show link_break.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertFalse(main.isProgressShowing());
        assertTrue(texts(root).contains(app.getString(R.string.link_break)));

        // Logged in elsewhere: the dialog leads back to the login screen.
        app.sendBroadcast(new Intent("com.taldevan.smaetrader.ElsewhereLogin"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.elsewhere_login), message());
        // The positive button on the elsewhere_login dialog starts TraderActivity with
        // FRAGMENTTYPE 2 and finishes the main screen.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TraderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("FRAGMENTTYPE", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void restoreWithoutGoodsReturnsToTheLoginScreen() {
        // An account with no goods loaded; setup with a Bundle makes MainActivity behave as if
        // restored from saved state, which should show restore_error.
        app.setAccount(new Account());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
        assertEquals(app.getString(R.string.restore_error), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TraderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitDialogLogsOut() throws Exception {
        logIn("demo123");
        await(() -> sent("com.taldevan.smaetrader.LoginBack") != null);
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // The positive button of the exit dialog is expected to disconnect, stop a service and
        // finish the activity.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ConnectionManager.getInstance().isConnected());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertTrue(main.isFinishing());
    }

    @Test
    public void demoScreenShowsEachReply() throws Exception {
        // TestActivity takes its credentials from the intent extras, and the app is pointed at the
        // server started in setUp.
        Host.useServer();
        TestActivity demo = Robolectric.buildActivity(TestActivity.class,
                new Intent().putExtra("USERNAME", "demo").putExtra("PASSWORD", "demo123")).setup().get();
        TextView result = demo.findViewById(R.id.test_result);
        // The buttons are pressed in this order, each only after the previous reply text has
        // shown: key, login, fund, goods (3 of them), subscribe, cancel.
        int[] buttons = {R.id.test_key, R.id.test_login, R.id.test_fund, R.id.test_goods, R.id.test_subscribe, R.id.test_cancel};
        String[] replies = {"获取密钥", "登录返回", "资金账户返回", "商品数量:3", "行情推送", "取消订阅返回"};
        for (int i = 0; i < buttons.length; i++) {
            demo.findViewById(buttons[i]).performClick();
            String reply = replies[i];
            await(() -> result.getText().toString().contains(reply));
        }
        demo.findViewById(R.id.test_logout).performClick();
        await(() -> result.getText().toString().contains("登出返回"));
        // No fhcw during the demo, so no request was refused.
        assertNull(sent("com.taldevan.smaetrader.fhcw"));
    }
}
