// Stand-in for the native web security engine's scan result holder (com.bratavio.websec).
package com.bratavio.websec;

public class WSResult {
    public int iResultCode;
}
