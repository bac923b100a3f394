/*
 * One label/value pair of strings, both starting empty, so a new entry returns empty text rather
 * than null until a setter is given null.
 */
package com.taldevan.smaetrader.business.data;

/**
 * One label and value of the account summary.
 */
public class SummaryEntry {
    private String label = "";
    private String value = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
