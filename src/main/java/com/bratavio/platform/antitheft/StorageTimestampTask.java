package com.bratavio.platform.antitheft;

final class StorageTimestampTask implements Runnable {
    final AntiTheftService owner;
    final long timestamp;

    StorageTimestampTask(AntiTheftService service, long time) {
        this.owner = service;
        this.timestamp = time;
    }

    @Override
    public final void run() {
        this.owner.lastStorageTimestamp = this.timestamp;
        this.owner.updateStorageTimestamp();
    }
}
