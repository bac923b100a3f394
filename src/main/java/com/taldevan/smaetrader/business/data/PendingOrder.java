/*
 * A limit order kept entirely as strings. It is filled through setters and read back only as its
 * trade number and a one-line summary.
 */
package com.taldevan.smaetrader.business.data;

/**
 * A limit order waiting to be dealt.
 */
public class PendingOrder {
    private String quantity = "";
    private String orderPrice = "";
    private String orderTime = "";
    private String deadLine = "";
    private String tradeNo = "";
    private String slPrice = "";
    private String tpPrice = "";
    private String freezeMargin = "";
    private String buyOrSell = "";

    @Override
    public String toString() {
        return String.format("%s %s %s@%s 止损%s 止盈%s 冻结%s %s 至%s", tradeNo, buyOrSell, quantity, orderPrice,
                slPrice, tpPrice, freezeMargin, orderTime, deadLine);
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setSlPrice(String slPrice) {
        this.slPrice = slPrice;
    }

    public void setTpPrice(String tpPrice) {
        this.tpPrice = tpPrice;
    }

    public void setFreezeMargin(String freezeMargin) {
        this.freezeMargin = freezeMargin;
    }

    public void setBuyOrSell(String buyOrSell) {
        this.buyOrSell = buyOrSell;
    }
}
