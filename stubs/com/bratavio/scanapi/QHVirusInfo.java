// Stand-in for the native scan engine's detection holder (com.bratavio.scanapi): what QHScanAPI.ScanFile
// found (virus name and type) and in which file.
package com.bratavio.scanapi;

public class QHVirusInfo {
    public String strVirusName;
    public int iVirusType;
    public String strFilePath;
}
