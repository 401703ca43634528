// Stand-in for the native scan engine's result holder (com.bratavio.scanapi): the code of the last call
// (QHScanAPI lists them).
package com.bratavio.scanapi;

public class QHResult {
    public int iResultCode;
}
