/*
 * Keeps the app's process-wide state and start-up work in one Application subclass that other code
 * reaches through the static getInstance. onCreate runs in a fixed order: crash reporting when not
 * in debug, the static instance, a GMT+8 default time zone, connection channel registration,
 * request setup, saved settings, and finally the up and down colors that depend on one of those
 * settings. Between start-up and logout the object holds session fields, account data, lazily
 * created lists, maps and helpers, and a rotating index into the cycle list. Settings move between
 * a Settings object and a private SharedPreferences file, through loadSettings on start and
 * saveSettings on demand.
 */
package com.taldevan.smaetrader.business.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.data.AppData;
import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.data.QuoteEntry;
import com.taldevan.smaetrader.business.data.RecordEntry;
import com.taldevan.smaetrader.business.data.Settings;
import com.taldevan.smaetrader.business.data.SummaryEntry;
import com.taldevan.smaetrader.mmi.MainActivity;
import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.network.RequestManager;
import com.taldevan.smaetrader.mobile_core.utils.AppUtils;
import com.taldevan.smaetrader.mobile_core.utils.ContextHelper;
import com.taldevan.smaetrader.mobile_core.utils.DatabaseHelper;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;
import com.taldevan.smaetrader.newfuncation.data.ListInfoData;
import com.taldevan.smaetrader.newfuncation.data.ToGoldData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports use ACRA's toast mode, so the user sees only the toast text resource while the
 * report, limited to the listed fields, is built; onCreate swaps in CrashReportSender to deliver
 * it.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.TOAST,
        forceCloseDialogAfterToast = false,
        resToastText = R.string.crash_error_report_toast_text,
        mailTo = "crash-reports@mail.example",
        customReportContent = {
                ReportField.APP_VERSION_NAME,
                ReportField.APP_VERSION_CODE,
                ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE,
                ReportField.LOGCAT}
        ,
        formKey = "")
public class GlobalApplication extends Application {
    // ConnectionManager must be initialised with this context before any channel is registered, so
    // the init call comes first and sits outside the try block.
    private void registerChannels() {
        ConnectionManager.getInstance().init(this);
        // Each call maps a channel name to a route string made of three pipe-separated parts, the
        // first excepted. An exception from any call skips every registration after it; the trace
        // is printed and start-up continues with fewer channels.
        try {
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.fhcw", "resperr");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.my", "1|0|0");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.yhdl", "10|33|4");

            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.zjzh", "10|34|3001");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.spxx", "10|34|3006");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.jmgz", "10|34|3038");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.cccx", "10|34|3003");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.hqdy", "24|0|0");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.qxdy", "25|0|0");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.hqts", "21|0|0");

            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.yhdc", "10|33|2");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.wtjy", "10|32|101");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.xjjy", "10|25|101");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.xjcx", "10|34|3004");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.pccx", "10|34|3005");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.ggcx", "10|34|3008");

            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.sqmcx", "2|0|0");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.ggyd", "10|37|5017");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.cjtz", "17|17|6004");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.ggtz", "17|17|6001");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.spgxtz", "17|17|6003");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.bcdl", "4|0|1");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.xtjc", "3|0|0");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.rjfh", "10|37|5018");


            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.qyfh", "10|34|3069");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.jysfh", "10|37|5056");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.crjzhxx", "10|34|3071");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.yyfh", "10|34|3067");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.jysye", "10|37|5057");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.crjdq", "10|34|3034");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.crjls", "10|35|4010");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.yhxx", "10|34|3087");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.bbtz", "10|34|3023");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.bbls", "10|35|4005");
            ConnectionManager.getInstance().registerChannel("com.taldevan.smaetrader.rjsq", "10|34|3068");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // Each stored key falls back to the default given here when it is absent, as on a first run.
    // The key names must match those written in saveSettings, or saved values are never read back.
    private void loadSettings(){
        SharedPreferences sharedPreferences = getSharedPreferences("com.taldevan.smaetrader.sp.setting", Context.MODE_PRIVATE);
        // getSettings creates the Settings object here when needed, so later code that reads the
        // settings field directly, such as saveSettings and setDiancha, depends on this method
        // having run.
        Settings settings = getSettings();
        settings.setHqzdys(sharedPreferences.getBoolean("hqzdys", false));
        settings.setXjdyxq(sharedPreferences.getInt("xjdyxq", 1));
        settings.setChartAutoRefresh(sharedPreferences.getBoolean("chartautorefresh", true));
        settings.setLockScreen(sharedPreferences.getBoolean("lockscreen", false));
        settings.setJcsl(sharedPreferences.getBoolean("jcsl", true));
        settings.setJyqr(sharedPreferences.getBoolean("jyqr", true));
        // The 10000 default counts as not yet set: setDiancha replaces any stored value of 10000
        // or more with one parsed from the server text.
        settings.setDiancha(sharedPreferences.getFloat("diancha", 10000));
        settings.setHideGoods(sharedPreferences.getString("hidegoods", ""));
        settings.setUsername(sharedPreferences.getString("username", ""));
        settings.setStatement(sharedPreferences.getBoolean("statement",true));
    }

    // Null until onCreate assigns it, so calls made before the Application is created get null.
    public static GlobalApplication getInstance(){
        return instance;
    }

    public AppData getAppData(){
        if(appData==null)
            appData = new AppData();
        return appData;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagValue() {
        return tagValue;
    }

    public int getLoginState() {
        return loginState;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isOffline() {
        return offline;
    }

    public Account getAccount() {
        return account;
    }

    // Without an account this returns false. Otherwise the type is compared without regard to
    // case, so "OLD" and "Old" both count.
    public boolean isOldAccount(){
        if(account==null)
            return false;
        return account.getType().equalsIgnoreCase("old");
    }

    public String getApiKey() {
        return apiKey;
    }

    // Moves to the next index before reading, wrapping to 0 at the end. With three items and
    // currentIndex 0 the calls return items 1, 2, 0, 1 and so on, so the first call does not
    // return item 0 unless the index was set to the last position. An empty list returns "" and
    // leaves the index unchanged.
    public String nextCycleItem() {
        String code = "";
        if(getCycleList().size()>0){
            currentIndex++;
            // The index can also be moved by setCurrentIndex, or left past the end when the list
            // shrinks; this check resets any value at or beyond the size rather than only the
            // exact end.
            if(currentIndex>=getCycleList().size())
                currentIndex = 0;
            code = getCycleList().get(currentIndex);
        }
        return code;
    }



    // The key is created on first use and then kept. A null or empty key counts as missing, so
    // after clearDeviceKey the next call produces a new key from AppUtils.
    public String getDeviceKey() {
        if (this.deviceKey == null || this.deviceKey.length() <= 0)
            this.deviceKey = AppUtils.createDeviceKey();
        return this.deviceKey;
    }

    public void clearDeviceKey() {
        this.deviceKey = "";
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public ListInfoData getListInfo() {
        if(listInfo==null)
            listInfo =  new ListInfoData();
        return listInfo;
    }

    // The reference is dropped after finish, so a second call does nothing, and getMainActivity
    // returns null until setMainActivity is called again.
    public void closeMainActivity() {
        if (mainActivity != null) {
            mainActivity.finish();
            mainActivity = null;
        }
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getTradeAccount() {
        return tradeAccount;
    }

    // commit writes synchronously and its boolean result is ignored. This reads the settings field
    // directly, so it relies on loadSettings having created the Settings object at start-up.
    public void saveSettings() {
        SharedPreferences sp = getSharedPreferences("com.taldevan.smaetrader.sp.setting", Context.MODE_PRIVATE);
        sp.edit().putBoolean("chartautorefresh",settings.isChartAutoRefresh())
                .putBoolean("lockscreen", settings.isLockScreen())
                .putBoolean("hqzdys",settings.isHqzdys())
                .putBoolean("jcsl",settings.isJcsl())
                .putBoolean("jyqr",settings.isJyqr())
                .putFloat("diancha",settings.getDiancha())
                .putInt("xjdyxq",settings.getXjdyxq())
                .putBoolean("statement",settings.isStatement())
                .putString("hidegoods", settings.getHideGoods()).putString("username", settings.getUsername())
                .commit();
    }

    public Settings getSettings() {
        if(settings==null){
            settings = new Settings();
        }
        return settings;
    }

    // No account, or a null or empty company level from it, falls back to the fixed label below.
    public  String getCompanyLevel(){
        String companyLevel = account == null ? null : account.getCompanyLevel();
        if (companyLevel==null||companyLevel.equals("")){
            companyLevel="企业级";
        }
        return companyLevel;
    }

    public ToGoldData getToGoldData() {
        if(toGoldData==null)
            toGoldData = new ToGoldData();
        return toGoldData;
    }

    // Each call empties the list and rebuilds it from the current account, so callers always get
    // entries that match the latest account. With no account the list comes back empty. The first
    // entry is always added when an account exists, with its value turned into text. The second
    // and third are added only when both label and value are non-null.
    public ArrayList<SummaryEntry> getSummaryList() {
        if(summaryList!=null){
            summaryList.clear();
        }
        if(summaryList==null||summaryList.size()==0){
            summaryList = new ArrayList();
            if(account!=null){
                SummaryEntry summary;
                summary = new SummaryEntry();
                summary.setLabel(account.getFirstLabel());
                summary.setValue(String.valueOf(account.getFirstValue()));
                summaryList.add(summary);
                if(account.getSecondLabel()!=null&&account.getSecondValue()!=null){
                    summary = new SummaryEntry();
                    summary.setLabel(account.getSecondLabel());
                    summary.setValue(account.getSecondValue());
                    summaryList.add(summary);
                }
                if(account.getThirdLabel()!=null&&account.getThirdValue()!=null){
                    summary = new SummaryEntry();
                    summary.setLabel(account.getThirdLabel());
                    summary.setValue(account.getThirdValue());
                    summaryList.add(summary);
                }
            }
        }
        return summaryList;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    // With no keys the lookup uses the empty string, which gives null unless the map holds that
    // key. An index outside the keys list throws IndexOutOfBoundsException. keys and itemMap are
    // separate collections, so the caller must keep them in step.
    public GoodsEntry getItemAt(int index) {
        String key = "";
        if(getKeys().size()>0){
            key = getKeys().get(index);
        }
        return getItemMap().get(key);
    }

    // The dialog is built on the given activity, not on the application context, because an
    // AlertDialog needs an activity window. The confirm button gets ConfirmExitListener with both
    // this object and the activity, and the cancel button gets CancelExitListener.
    public void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("您确认要退出系统？")
                .setIcon(R.drawable.alert_dialog_icon)
                .setPositiveButton("确定", new ConfirmExitListener(this,activity))
                .setNegativeButton("取消", new CancelExitListener(this))
                .create().show();
    }


    public void setAccount(Account mAccount) {
        this.account = mAccount;
    }

    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }
    public void setListInfo(ListInfoData listInfo) {
        this.listInfo = listInfo;
    }

    public HashMap<String, GoodsEntry> getItemMap(){
        if(itemMap==null)
            itemMap = new HashMap();
        return itemMap;
    }

    public void setUpColor(int color) {
        upColor = color;
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    public void setLoggedIn(boolean value){
        loggedIn = value;
    }

    // The connection is closed and MuchService stopped before the process is killed, so both are
    // shut down in order instead of simply vanishing with the process.
    public void logout(Activity activity) {
        ConnectionManager.getInstance().close();
        Intent i = new Intent(activity, MuchService.class);
        stopService(i);
        activity.finish();
        // killProcess ends this process, taking every field held in this object with it.
        android.os.Process.killProcess(android.os.Process.myPid());
        setLoggedIn(false);
    }


    public void setSessionUid(String sessionUid) {
        this.sessionUid = sessionUid;
    }

   public void setOffline(boolean value) {
        offline = value;
    }

   // keys holds the order of the goods in itemMap; getItemAt reads by position from it.
   public ArrayList<String> getKeys() {
        if(keys==null)
            keys = new ArrayList();
        return keys;
    }

   public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

   public void setDownColor(int color) {
        downColor = color;
    }

   public ArrayList<RecordEntry> getRecordList() {
        if(recordList==null)
            recordList = new ArrayList();
        return recordList;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ArrayList<QuoteEntry> getQuoteList() {
        if(quoteList==null)
            quoteList = new ArrayList();
        return quoteList;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    // This list is what nextCycleItem rotates through using currentIndex.
    public ArrayList<String> getCycleList() {
        if(cycleList==null)
            cycleList = new ArrayList();
        return cycleList;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public ContextHelper getContextHelper() {
        if(contextHelper==null)
            contextHelper = new ContextHelper(this);
        return contextHelper;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    // The helper is created once with the database name shown and then reused for every later
    // call.
    public DatabaseHelper getDatabase() {
        if(database==null)
            database = new DatabaseHelper(this,"com.taldevan.smaetrader.db");
        return database;
    }

    public void setDiancha(String diancha) {
        this.diancha = diancha;
        // A stored diancha of 10000 or more, including the 10000 default from loadSettings, is
        // replaced by the spread this text gives. A smaller stored value is kept. This
        // reads the settings field directly, so settings must already exist, as onCreate ensures
        // through loadSettings.
        if(this.settings.getDiancha() >= 10000.0F)
            this.settings.setDiancha(AppUtils.parseDiancha(this.diancha));
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }
    // Only the inner item list of each goods entry is emptied. The entries themselves and the keys
    // list stay, unlike resetSession, which clears both.
    public void clearItemLists() {
        Iterator<Map.Entry<String, GoodsEntry>> iter = getItemMap().entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry<String, GoodsEntry> entry = iter.next();
            GoodsEntry goods = entry.getValue();
            goods.getItems().clear();
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    // Clears market code, offline flag, goods map, keys and both gold lists. The list info is
    // replaced by a new object rather than cleared, so any caller still holding the old
    // ListInfoData keeps its contents.
    public void resetSession(){
        setMarketCode("");
        setOffline(false);
        getItemMap().clear();
        getKeys().clear();
        getToGoldData().getToGoldList().clear();
        getToGoldData().getToHistoryData().clear();
        setListInfo(new ListInfoData());
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // Does the same as resetSession and then empties the summary list. getSummaryList first
    // rebuilds the list from the account and clear then empties it, so it stays empty until the
    // next getSummaryList call rebuilds it.
    public void resetSessionAndSummary(){
        setMarketCode("");
        setOffline(false);
        getItemMap().clear();
        getKeys().clear();
        getToGoldData().getToGoldList().clear();
        getToGoldData().getToHistoryData().clear();
        setListInfo(new ListInfoData());
        getSummaryList().clear();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUpColor() {
        return upColor;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getDownColor() {
        return downColor;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public int getMode() {
        return mode;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getSessionUid() {
        return sessionUid;
    }

    public void setTradeAccount(String tradeAccount) {
        this.tradeAccount = tradeAccount;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getServerAddress(){
        return serverAddress;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getDiancha() {
        return diancha;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    // Set once in onCreate and read through getInstance.
    private static GlobalApplication instance;
    // Goods entries by key. getItemAt reaches them through the keys list, and clearItemLists
    // empties their inner lists.
    private HashMap<String,GoodsEntry> itemMap;
    private ArrayList<String> cycleList;
    private ArrayList<String> keys;
    private ArrayList<QuoteEntry> quoteList;
    private ArrayList<RecordEntry> recordList;
    // Rebuilt from the account on each getSummaryList call rather than kept up to date elsewhere.
    private ArrayList<SummaryEntry> summaryList;
    private ListInfoData listInfo;
    private AppData appData;
    private DatabaseHelper database;
    private ContextHelper contextHelper;
    // Created on first getSettings call, which loadSettings makes during onCreate.
    private Settings settings;
    // The session and account text fields start as empty strings rather than null, so getters
    // return "" before anything is set.
    private String sessionToken = "";
    private String sessionUid = "";
    private String accountNo = "";
    private String marketCode = "";
    private String serverAddress = "";
    private String serverPort = "";
    private String tradeAccount = "";
    private String branchCode = "";
    private String userCode = "";
    // Package-private, unlike the other fields, so classes in this package can read it without the
    // getter. Null means no account, which getCompanyLevel, isOldAccount and getSummaryList each
    // check.
    Account account = null;

    private String lastLogin = "";
    private String diancha = "";
    private String nickname = "";
    private String phoneNumber = "";
    private String email = "";
    private String tagName = "";
    private String tagValue = "";
    private String apiKey = "";
    private ToGoldData toGoldData;

    // Position in cycleList last returned by nextCycleItem. setCurrentIndex can move it.
    private int currentIndex = 0;

    private MainActivity mainActivity = null;
    // Both colors stay 0 until onCreate chooses them from the hqzdys setting, or a setter
    // overrides them.
    private int upColor = 0;
    private int downColor = 0;
    private int mode = 0;
    // Starts empty, so the first getDeviceKey call creates a key.
    private String deviceKey = "";
    private int loginState = 0;
    private boolean loggedIn = false;
    private boolean offline = false;
    private int sessionCount;
    private int itemCount;

    @Override
    public void onCreate() {
        // Crash reporting is set up only in non-debug builds, so in debug builds crashes reach the
        // normal handler and logcat instead.
        if(!LogUtil.debug){
            ACRA.init(this);
            ErrorReporter.getInstance().setReportSender(new CrashReportSender(this, this));
        }
        // Set before any other start-up step, so code reached from registerChannels or
        // RequestManager.init can already use getInstance.
        instance = (GlobalApplication) getApplicationContext();
        // Changes the default time zone for the whole process, so every later date formatting or
        // parsing that uses the default reads and writes GMT+8 times whatever the device setting
        // is.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // Channels are registered before RequestManager.init, so they already exist when the
        // request layer is set up.
        registerChannels();
        RequestManager.init(this);
        // Must come before the color choice below, which reads a loaded setting, and before any
        // setDiancha call, which reads the settings field directly.
        loadSettings();
        // The "hqzdys" setting swaps which of the two money colors marks rises and falls
        if(getSettings().isHqzdys()){
            this.upColor = getResources().getColor(R.color.money_green);
            this.downColor = getResources().getColor(R.color.money_red);
        }else {
            this.upColor = getResources().getColor(R.color.money_red);
            this.downColor = getResources().getColor(R.color.money_green);
        }
        // super.onCreate runs after all of the app's own set-up rather than first.
        super.onCreate();
    }

}
