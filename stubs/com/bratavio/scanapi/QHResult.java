// Stand-in for the native scan engine's result holder (com.bratavio.scanapi).
package com.bratavio.scanapi;

public class QHResult {
    public int iResultCode;
}
