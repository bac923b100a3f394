/*
 * Mutable holder for one trading account: the server host and port and the user name as text, plus
 * the company, type and three label/value pairs of the fund account. Every string starts empty and
 * firstValue starts at 0, so a new Account reads blank rather than null until a setter is handed
 * null.
 */
package com.taldevan.smaetrader.business.data;

/**
 * The trading account: the server and user it logs in with (what the login screen caches), and
 * what the fund account and balance replies tell of it.
 */
public class Account {
    /**
     * Host and port are both kept as strings, so the port has to be parsed before it can be used
     * as a number.
     */
    private String host = "";
    private String port = "";
    private String userName = "";
    private String companyName = "";
    private String companyLevel = "";
    private String type = "";
    /**
     * LoginReceiver fills the three label/value pairs from the zjzh reply. The second and third
     * are read with a null fallback, so they can hold null when the reply lacks those keys, while
     * firstValue falls back to 0.
     */
    private String firstLabel = "";
    private double firstValue;
    private String secondLabel = "";
    private String secondValue = "";
    private String thirdLabel = "";
    private String thirdValue = "";
    /**
     * The balance is text, unlike firstValue; setBalance stores it as given, without parsing.
     */
    private String balance = "";

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLevel() {
        return companyLevel;
    }

    public void setCompanyLevel(String companyLevel) {
        this.companyLevel = companyLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstLabel() {
        return firstLabel;
    }

    public void setFirstLabel(String firstLabel) {
        this.firstLabel = firstLabel;
    }

    public double getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(double firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getThirdLabel() {
        return thirdLabel;
    }

    public void setThirdLabel(String thirdLabel) {
        this.thirdLabel = thirdLabel;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

}
