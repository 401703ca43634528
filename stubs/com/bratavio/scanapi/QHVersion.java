// Stand-in for the native scan engine's version holder (com.bratavio.scanapi).
package com.bratavio.scanapi;

public class QHVersion {
    public short shMajorVersion;
    public short shMinorVersion;
}
