package com.bratavio.platform.antitheft;

final class StorageTimestampTask implements Runnable {
    final AntiTheftManager2 owner;
    final long timestamp;

    StorageTimestampTask(AntiTheftManager2 service, long time) {
        this.owner = service;
        this.timestamp = time;
    }

    @Override
    public final void run() {
        this.owner.lastStorageTimestamp = this.timestamp;
        this.owner.updateStorageState();
    }
}
