/*
 * Holds one goods' price rules, its latest quote and the mutable lists of its orders, positions
 * and chart points, which callers fill through the returned lists. The quote setters take the rule
 * values as arguments rather than reading this entry's own tick, multiplier, base and decimals
 * fields, so callers pass them in on each call. setLastPrice also shifts the old last price into
 * previousPrice, which isRising compares against.
 */
package com.taldevan.smaetrader.business.data;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * One goods of the market: its price rules, its quote and the orders and positions held in it.
 * The price setters apply the rules: price times ratio, plus base, plus flag times tick times
 * multiplier, rounded to decimals.
 */
public class GoodsEntry {
    private String code = "";
    private String name = "";
    private int decimals;
    private double tick;
    /**
     * Multiplier starts at 1 so that an entry whose rule was never set leaves the tick offset
     * unscaled; every other number starts at 0.
     */
    private double multiplier = 1;
    private double base;
    private int askFlag;
    private int bidFlag;
    private String time = "";
    private double lastPrice;
    private double previousPrice;
    private double askPrice;
    private double bidPrice;
    private double lowest;
    private double highest;
    private final ArrayList<PendingOrder> orders = new ArrayList<>();
    private final ArrayList<PositionDetail> positions = new ArrayList<>();
    /** The quote points of the day, "time price", for the chart. */
    private final ArrayList<String> items = new ArrayList<>();

    /**
     * Rounds half up from the exact binary value of the double. For example, 2.675 is stored as
     * slightly less than 2.675, so it rounds to 2.67 at 2 decimals.
     */
    private static double round(double value, int decimals) {
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public void setLastPrice(double price, double ratio, double base, int decimals) {
        // The old value moves to previousPrice before the new one is written. For example, price
        // 2.5, ratio 10, base 1 and decimals 0 give 26.0.
        previousPrice = lastPrice;
        lastPrice = round(price * ratio + base, decimals);
    }

    public void setAskPrice(double price, double tick, double ratio, double multiplier, double base, int decimals, int flag) {
        // The flag picks the side of the tick offset. With price 100, tick 0.5, ratio 1,
        // multiplier 2, base 3 and decimals 1, flag 1 gives 104.0, flag 0 gives 103.0 and flag -1
        // gives 102.0.
        askPrice = round(price * ratio + base + flag * tick * multiplier, decimals);
    }

    public void setBidPrice(double price, double tick, double ratio, double multiplier, double base, int decimals, int flag) {
        bidPrice = round(price * ratio + base + flag * tick * multiplier, decimals);
    }

    /** Whether the last price did not fall at its last change. */
    public boolean isRising() {
        // Equal prices count as rising. So does any non-negative price before a second
        // setLastPrice, since previousPrice is 0 until then.
        return lastPrice >= previousPrice;
    }

    /** A price written with this goods' decimals. */
    public String format(double price) {
        // The decimals become the format precision; for example, 2 turns 3.14159 into "3.14".
        return String.format("%." + decimals + "f", price);
    }

    public ArrayList<PendingOrder> getOrders() {
        return orders;
    }

    public ArrayList<PositionDetail> getPositions() {
        return positions;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public double getTick() {
        return tick;
    }

    public void setTick(double tick) {
        this.tick = tick;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public double getBase() {
        return base;
    }

    public void setBase(double base) {
        this.base = base;
    }

    public int getAskFlag() {
        return askFlag;
    }

    public void setAskFlag(int askFlag) {
        this.askFlag = askFlag;
    }

    public int getBidFlag() {
        return bidFlag;
    }

    public void setBidFlag(int bidFlag) {
        this.bidFlag = bidFlag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public double getLowest() {
        return lowest;
    }

    public void setLowest(double lowest) {
        this.lowest = lowest;
    }

    public double getHighest() {
        return highest;
    }

    public void setHighest(double highest) {
        this.highest = highest;
    }
}
