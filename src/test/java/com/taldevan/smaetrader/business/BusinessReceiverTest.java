/*
 * Feeds BusinessReceiver hand-made replies one channel at a time and checks the shared
 * GlobalApplication state and the broadcasts they leave. Each reply is wrapped in the
 * MiTRRoot/Root envelope, put into a PackageObj body and delivered as the BUNDLE_PACKAGE extra of
 * an intent named after the channel. setUp loads goods 001 and 002 first, so every test has an
 * item map to work against.
 */
package com.taldevan.smaetrader.business;

import static com.taldevan.smaetrader.Host.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.global.BusinessReceiver;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each branch group of BusinessReceiver on a reply it is handed. */
@RunWith(RobolectricTestRunner.class)
public class BusinessReceiverTest {
    private final GlobalApplication app = GlobalApplication.getInstance();

    private void receive(String channel, String root) {
        PackageObj obj = new PackageObj();
        // The inner JSON uses single quotes, which org.json's parser accepts.
        obj.setBody(("{\"MiTRRoot\":{\"Root\":" + root + "}}").getBytes(StandardCharsets.UTF_8));
        new BusinessReceiver().onReceive(app, new Intent("com.taldevan.smaetrader." + channel).putExtra("BUNDLE_PACKAGE", obj));
    }

    @Before
    public void setUp() {
        receive("spgxtz", "{'R':[{'GoodsCode':'001','GoodsName':'Gold','Decimals':2,'Tick':0.01,'Multiplier':1,"
                + "'Base':0,'AskFlag':1,'BidFlag':-1},{'GoodsCode':'002','GoodsName':'Silver'}]}");
    }

    @Test
    public void goodsUpdatesAndQuotePushesApplyThePriceRules() {
        // The keys follow the order of the update's rows, and the update also sent PushRefresh.
        assertEquals("[001, 002]", app.getKeys().toString());
        assertTrue(sent("com.taldevan.smaetrader.PushRefresh") != null);
        // An update that names only the name keeps the other fields, as the unchanged Decimals of
        // 2 shows.
        receive("spgxtz", "{'R':[{'GoodsCode':'001','GoodsName':'Gold 9999'}]}");
        GoodsEntry gold = app.getItemMap().get("001");
        assertEquals("Gold 9999", gold.getName());
        assertEquals(2, gold.getDecimals());

        receive("hqts", "{'R':[{'GoodsCode':'001','Time':'10:00:00','Last':380.126,'Ask':380,'Bid':380,'Lowest':379,'Highest':381},"
                + "{'GoodsCode':'999','Time':'10:00:00','Last':1,'Ask':1,'Bid':1}]}");
        // The expected values are Last 380.126 rounded to Decimals 2, which gives 380.13, and Ask
        // and Bid of 380 each moved by one Tick of 0.01: up to 380.01 for AskFlag 1 and down to
        // 379.99 for BidFlag -1.
        assertEquals(380.13, gold.getLastPrice(), 1e-9);
        assertEquals(380.01, gold.getAskPrice(), 1e-9);
        assertEquals(379.99, gold.getBidPrice(), 1e-9);
        assertEquals(381, gold.getHighest(), 1e-9);
        // Goods 999 isn't in the item map, so PushPrice's CODES names only 001.
        assertArrayEquals(new String[]{"001"}, sent("com.taldevan.smaetrader.PushPrice").getStringArrayExtra("CODES"));
        receive("hqts", "{'R':[{'GoodsCode':'001','Time':'10:00:01','Last':380,'Ask':380,'Bid':380}]}");
        // 380.00 is below the previous 380.13, so the goods aren't rising, and each quote has
        // added a time-and-price entry to the history.
        assertFalse(gold.isRising());
        assertEquals("[10:00:00 380.13, 10:00:01 380.00]", gold.getItems().toString());
    }

    @Test
    public void positionsOrdersAndDealsKeepTheOrderBook() {
        GoodsEntry gold = app.getItemMap().get("001");
        // Rows of goods not in the item map are skipped, and the rows after them kept.
        String position = "{'GoodsCode':'001','BuyOrSell':'B','HolderPrice':378.5,'OrderPrice':378.5,'Qty':'2',"
                + "'OpenTradeNo':'P1','OpenDate':'d','SLOrder':'','TPOrder':'','SLDeadLine':'','TPDeadLine':'2026-12-31'}";
        receive("cccx", "{'R':[" + position.replace("001", "999") + "," + position + "]}");
        // The position's text ends with its TPDeadLine after a 至 marker.
        assertTrue(gold.getPositions().get(0).toString().endsWith("至2026-12-31"));
        assertTrue(sent("com.taldevan.smaetrader.ListBack") != null);
        // A reply whose R is "" leaves the stored positions as they were, so one remains.
        receive("cccx", "{'R':''}");
        assertEquals(1, gold.getPositions().size());

        String order = "{'GoodsCode':'001','Qty':'1','OrderPrice':'385','OrderTime':'t','DeadLine':'d','TradeNo':'L1',"
                + "'SLPrice':'0','TPPrice':'0','FreezeMargin':'770','BuyOrSell':'S'}";
        // The 999 row is dropped, and L1 and L2 both land on 001's order list.
        receive("xjcx", "{'R':[" + order.replace("001", "999") + "," + order + "," + order.replace("L1", "L2") + "]}");
        assertEquals(2, gold.getOrders().size());
        // A deal opened from limit order L1 takes it off the book; one of unknown goods is passed over.
        receive("cjtz", "{'R2':[{'GoodsCode':'999','OpenTradeNo':'L1'},{'GoodsCode':'001','OpenTradeNo':'L1'}],'R3':''}");
        // L2 moves to the front once L1 is gone.
        assertEquals("L2", gold.getOrders().get(0).getTradeNo());
        assertEquals(1, gold.getOrders().size());
    }

    @Test
    public void uiRuleFillsTheUserAndAPasswordRuleSetsTheSpread() {
        // ctrlIDs 14, 15, 16, 7 and 8 each feed one of the asserted values; the spread text '12.5'
        // ends up as the float 12.5.
        receive("jmgz", "{'Record':[{'ctrlID':'14','ctrlVal':'yesterday'},{'ctrlID':'15','ctrlVal':'12.5'},"
                + "{'ctrlID':'16','ctrlVal':'Jin'},{'ctrlID':'7','ctrlVal':'VIP'},{'ctrlID':'8','ctrlVal':'gold'}]}");
        assertEquals("yesterday", app.getLastLogin());
        assertEquals("Jin", app.getNickname());
        assertEquals("VIP", app.getTagName());
        assertEquals(12.5F, app.getSettings().getDiancha(), 0);
        assertTrue(app.isOffline());
        assertTrue(sent("com.taldevan.smaetrader.RuleBack") != null);
    }

    @Test
    public void reportsFundsCreditAndBalanceFillTheirData() {
        receive("bbtz", "{'R':[{'Date':'2026-12-01','Profit':'12'}]}");
        assertEquals("12", app.getListInfo().getRows().get(0).optString("Profit"));
        assertTrue(sent("com.taldevan.smaetrader.ListBack") != null);

        // rjsq adds its one row and rjfh, whose R is "", adds none, so the list holds one row.
        // sent returns the earliest GoldBack, the one from rjsq, so CODES is "0000" and not
        // "0001".
        receive("rjsq", "{'Code':'0000','R':[{'Amount':'100'}]}");
        receive("rjfh", "{'Code':'0001','R':''}");
        assertEquals(1, app.getToGoldData().getToGoldList().size());
        assertEquals("0000", sent("com.mcuhinfo.smaetrader.GoldBack").getStringExtra("CODES"));

        // crjdq replaces the two crjls rows, which leaves only Amount 3.
        receive("crjls", "{'Code':'0','R':[{'Amount':'1'},{'Amount':'2'}]}");
        receive("crjdq", "{'Code':'0','R':[{'Amount':'3'}]}");
        assertEquals("3", app.getToGoldData().getToHistoryData().get(0).optString("Amount"));
        assertEquals(1, app.getToGoldData().getToHistoryData().size());

        // BalanceHandler drops the value when there is no account, so one is set first.
        app.setAccount(new Account());
        receive("yyfh", "{'Balance':'123.45'}");
        assertEquals("123.45", app.getAccount().getBalance());
        assertTrue(sent("com.taldevan.smaetrader.Balance") != null);
    }
}
