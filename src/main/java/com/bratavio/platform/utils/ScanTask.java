package com.bratavio.platform.utils;

import com.bratavio.mobsec.ScanEngine;
import com.bratavio.platform.StartupManager;

final class ScanTask implements Runnable {
    ScanTask() {
    }

    @Override
    public final void run() {
        // Starts a scan only when none is running. The handler message is sent after runScan
        // returns.
        if (!ScanEngine.isScanRunning()) {
            ScanEngine.runScan();
            StartupManager.mainHandler.sendEmptyMessage(30);
        }
    }

}
