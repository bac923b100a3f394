/*
 * An open position whose prices are doubles and whose other fields are strings. It is written
 * through setters and read back only through toString.
 */
package com.taldevan.smaetrader.business.data;

/**
 * An open position.
 */
public class PositionDetail {
    private String buyOrSell = "";
    private double holderPrice;
    private double orderPrice;
    private String quantity = "";
    private String openTradeNo = "";
    private String openDate = "";
    private String slOrder = "";
    private String tpOrder = "";
    private double slPrice;
    private double tpPrice;
    private String deadLine = "";

    @Override
    public String toString() {
        // The double fields go through %s, so they print via Double.toString without the goods'
        // decimals: an unset slPrice shows as "0.0" and 10.5 as "10.5". The order is trade number,
        // side, quantity@order price, holder price, open date, stop-loss order and price,
        // take-profit order and price, then deadline.
        return String.format("%s %s %s@%s 持仓价%s %s 止损%s %s 止盈%s %s 至%s", openTradeNo, buyOrSell, quantity, orderPrice,
                holderPrice, openDate, slOrder, slPrice, tpOrder, tpPrice, deadLine);
    }

    public void setBuyOrSell(String buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public void setHolderPrice(double holderPrice) {
        this.holderPrice = holderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setOpenTradeNo(String openTradeNo) {
        this.openTradeNo = openTradeNo;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setSlOrder(String slOrder) {
        this.slOrder = slOrder;
    }

    public void setTpOrder(String tpOrder) {
        this.tpOrder = tpOrder;
    }

    public void setSlPrice(double slPrice) {
        this.slPrice = slPrice;
    }

    public void setTpPrice(double tpPrice) {
        this.tpPrice = tpPrice;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }
}
