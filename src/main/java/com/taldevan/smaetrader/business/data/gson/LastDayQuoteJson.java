/*
 * Has no setters and no constructor of its own, so its fields can only be filled reflectively, as
 * a JSON deserializer does. A key absent from the input leaves symbol and lastTime null and the
 * prices at 0.
 */
package com.taldevan.smaetrader.business.data.gson;

import java.util.Date;

/**
 * One goods' last-day quote as the quote server writes it.
 */
public class LastDayQuoteJson {
    private String symbol;
    private Date lastTime;
    private double last;
    private double ask;
    private double bid;
    private double lowest;
    private double highest;

    public String getSymbol() {
        return symbol;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public double getLast() {
        return last;
    }

    public double getAsk() {
        return ask;
    }

    public double getBid() {
        return bid;
    }

    public double getLowest() {
        return lowest;
    }

    public double getHighest() {
        return highest;
    }
}
