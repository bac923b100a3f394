/*
 * Tests GlobalApplication under Robolectric, using the instance getInstance() returns when each
 * test object is made. The tests cover settings saved and then reloaded by onCreate, a crash
 * report sent out as mail, the wrapping cycle list and the renewable device key, and the account
 * summary across the two session resets. Each test first asserts the starting values it relies on,
 * such as an empty cycle list or an empty summary, and only then changes them.
 */
package com.taldevan.smaetrader.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.data.Settings;
import com.taldevan.smaetrader.business.global.CrashReportSender;
import com.taldevan.smaetrader.business.global.GlobalApplication;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings across a start, and the rules that GlobalApplication's comments state. */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {
    private final GlobalApplication app = GlobalApplication.getInstance();

    @Test
    public void settingsSurviveAStartWhichPicksTheColours() {
        // Before the start the up colour is money_red; after onCreate reloads the saved settings
        // it is money_green, so the colour choice follows the stored settings and not the
        // defaults.
        assertEquals(app.getResources().getColor(R.color.money_red), app.getUpColor());
        Settings s = app.getSettings();
        s.setHqzdys(true);
        s.setXjdyxq(3);
        s.setLockScreen(true);
        s.setDiancha(8.5F);
        s.setHideGoods("002");
        s.setUsername("demo");
        s.setStatement(false);
        // Only what is set up to here is persisted, and the changes below are never saved, so the
        // asserts after onCreate pass only if the stored values overwrite them.
        app.saveSettings();
        s.setHqzdys(false);
        s.setXjdyxq(1);
        s.setLockScreen(false);
        s.setUsername("");
        // The asserts read the same object s, so onCreate is expected to load into the existing
        // Settings instance rather than replace it.
        app.onCreate();
        assertTrue(s.isHqzdys());
        assertEquals(3, s.getXjdyxq());
        assertTrue(s.isLockScreen());
        assertEquals(8.5F, s.getDiancha(), 0);
        assertEquals("002", s.getHideGoods());
        assertEquals("demo", s.getUsername());
        assertFalse(s.isStatement());
        assertEquals(app.getResources().getColor(R.color.money_green), app.getUpColor());
    }

    @Test
    public void crashReportGoesOutByMail() throws Exception {
        CrashReportData report = new CrashReportData();
        report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException");
        // send is expected to start a mail activity rather than deliver the report itself; the
        // test takes that intent back with getNextStartedActivity.
        new CrashReportSender(app, app).send(report);
        Intent mail = shadowOf(app).getNextStartedActivity();
        // getSchemeSpecificPart drops the URI scheme, so only the recipient is compared.
        assertEquals("crash-reports@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("STACK_TRACE: java.lang.IllegalStateException"));
    }

    @Test
    public void cycleListWrapsAndDeviceKeyRenews() {
        // An empty cycle list gives an empty string, not null or an exception.
        assertEquals("", app.nextCycleItem());
        app.getCycleList().add("a:1");
        app.getCycleList().add("b:2");
        app.getCycleList().add("c:3");
        // With the index on c:3, the next call returns a:1 and then b:2, so the index is expected
        // to advance before reading and wrap by the list size: (2+1)%3 = 0, then 1.
        app.setCurrentIndex(2);
        assertEquals("a:1", app.nextCycleItem());
        assertEquals("b:2", app.nextCycleItem());

        String key = app.getDeviceKey();
        // The key stays the same until clearDeviceKey, and a new one is made after it.
        assertEquals(key, app.getDeviceKey());
        app.clearDeviceKey();
        assertNotEquals(key, app.getDeviceKey());
    }

    @Test
    public void summaryAccountAndSessionResets() {
        assertEquals(0, app.getSummaryList().size());
        assertEquals("企业级", app.getCompanyLevel());
        Account account = new Account();
        account.setFirstLabel("可用资金");
        account.setFirstValue(100);
        account.setSecondLabel("冻结资金");
        account.setSecondValue(null);
        account.setThirdLabel("浮动盈亏");
        account.setThirdValue("-1");
        account.setType("OLD");
        app.setAccount(account);
        // The summary holds only the non-null values in label order: 100 comes back as 100.0, the
        // null second value is dropped, and "-1" keeps its text form.
        assertEquals("[100.0, -1]", app.getSummaryList().stream().map(e -> e.getValue()).toList().toString());
        assertEquals("企业级", app.getCompanyLevel());
        // Type "OLD" is what makes isOldAccount true.
        assertTrue(app.isOldAccount());

        app.getItemMap().put("001", new GoodsEntry());
        app.getKeys().add("001");
        app.setMarketCode("3Y0");
        // resetSession empties the item map, the keys and the market code, but it leaves the
        // summary's 2 entries in place.
        app.resetSession();
        assertTrue(app.getItemMap().isEmpty() && app.getKeys().isEmpty());
        assertEquals("", app.getMarketCode());
        assertEquals(2, app.getSummaryList().size());
        app.getSummaryList();
        app.resetSessionAndSummary();
        // Even after resetSessionAndSummary the list has 2 entries again, so getSummaryList is
        // expected to rebuild it from the account that is still set.
        assertEquals(2, app.getSummaryList().size());
    }
}
