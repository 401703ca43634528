// Stand-in for the native scan engine's Java interface (com.bratavio.scanapi, libscanapi.so), which
// is not part of this build. No engine library is present, so the engine behaves as one that failed
// to initialise: every call answers false and leaves the result objects as they were.
package com.bratavio.scanapi;

public class QHScanAPI {

    public boolean InitScan(String enginePath, String tempPath, QHOptions options, QHHandle handle, QHResult result) {
        return false;
    }

    public boolean GetVersionInfo(String enginePath, QHVersion version, QHDateTime dateTime) {
        return false;
    }

    public boolean GetScanDecision(QHHandle handle, int decision, QHResult result) {
        return false;
    }

    public boolean DeinitScan(QHHandle handle) {
        return false;
    }
}
