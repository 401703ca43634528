// Stand-in for the native scan engine's date holder (com.bratavio.scanapi).
package com.bratavio.scanapi;

public class QHDateTime {
    public short shYear;
    public short shMonth;
    public short shDay;
    public short shHour;
    public short shMinute;
    public short shSecond;
    public short shMilliseconds;
}
