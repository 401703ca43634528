// Stand-in for the native scan engine's session handle (com.bratavio.scanapi): holds the signatures
// and database time that QHScanAPI.InitScan read, until DeinitScan.
package com.bratavio.scanapi;

import java.util.List;

public class QHHandle {
    List<QHScanAPI.Signature> signatures;
    long databaseTime;
}
