package com.qihoo.cleandroid.sdk;

/**
 * Totals of the last scan: all junk found, and what clear() would delete.
 */
public class ResultSummaryInfo {
    public long size;
    public long selectedSize;
}
