/*
 * Plain holder for the saved settings: seven booleans, the int xjdyxq, the float diancha, and the
 * strings hideGoods and username. Booleans start false, numbers start at 0 and strings start
 * empty, so a Settings that was never loaded reads as all off.
 */
package com.taldevan.smaetrader.business.data;

/**
 * The stored settings; GlobalApplication loads and saves them.
 */
public class Settings {
    private boolean hqzdys;
    /**
     * No setter checks a range, so xjdyxq and diancha keep any value they are given, negatives
     * included.
     */
    private int xjdyxq;
    private boolean chartAutoRefresh;
    /**
     * chartAutoRefresh and lockScreen are plain flags with is-getters; nothing in this class
     * reacts when they change.
     */
    private boolean lockScreen;
    private boolean jcsl;
    private boolean jyqr;
    private float diancha;
    /**
     * hideGoods is a single string, so setting it replaces the whole value; a new Settings holds
     * an empty string here rather than null.
     */
    private String hideGoods = "";
    private String username = "";
    private boolean statement;

    public boolean isHqzdys() {
        return hqzdys;
    }

    public void setHqzdys(boolean hqzdys) {
        this.hqzdys = hqzdys;
    }

    public int getXjdyxq() {
        return xjdyxq;
    }

    public void setXjdyxq(int xjdyxq) {
        this.xjdyxq = xjdyxq;
    }

    public boolean isChartAutoRefresh() {
        return chartAutoRefresh;
    }

    public void setChartAutoRefresh(boolean chartAutoRefresh) {
        this.chartAutoRefresh = chartAutoRefresh;
    }

    public boolean isLockScreen() {
        return lockScreen;
    }

    public void setLockScreen(boolean lockScreen) {
        this.lockScreen = lockScreen;
    }

    public boolean isJcsl() {
        return jcsl;
    }

    public void setJcsl(boolean jcsl) {
        this.jcsl = jcsl;
    }

    public boolean isJyqr() {
        return jyqr;
    }

    public void setJyqr(boolean jyqr) {
        this.jyqr = jyqr;
    }

    public float getDiancha() {
        return diancha;
    }

    public void setDiancha(float diancha) {
        this.diancha = diancha;
    }

    public String getHideGoods() {
        return hideGoods;
    }

    public void setHideGoods(String hideGoods) {
        this.hideGoods = hideGoods;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isStatement() {
        return statement;
    }

    public void setStatement(boolean statement) {
        this.statement = statement;
    }

}
