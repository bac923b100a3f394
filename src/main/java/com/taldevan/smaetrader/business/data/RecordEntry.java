package com.taldevan.smaetrader.business.data;

/**
 * Nothing in the app reads or writes its content yet.
 */
public class RecordEntry {
}
