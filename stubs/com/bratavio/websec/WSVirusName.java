// Stand-in for the native web security engine's virus name holder (com.bratavio.websec).
package com.bratavio.websec;

public class WSVirusName {
    public String strVirusName;
}
