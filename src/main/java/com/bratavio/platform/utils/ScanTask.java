package com.bratavio.platform.utils;

import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.platform.StartupManager;

final class ScanTask implements Runnable {
    ScanTask() {
    }

    @Override
    public final void run() {
        // Starts the next queued scan only when none is running. The handler message is sent after
        // dispatchNextScan returns.
        if (ScanQueueManager.isIdle()) {
            ScanQueueManager.getInstance().dispatchNextScan();
            StartupManager.mainHandler.sendEmptyMessage(30);
        }
    }

}
