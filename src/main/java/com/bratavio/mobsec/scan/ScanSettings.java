/*
 * Keeps the scan options in one lazily built shared instance and saves them as JSON under a file
 * name taken from app resources. Construction loads stored values through ScanSettingsReader.
 * After that, each setter assigns its field and then rewrites the file with every option, using
 * key names from a fresh reader. Read and write failures are logged, not thrown, so a caller sees
 * only a false return or a value that was not saved.
 */
package com.bratavio.mobsec.scan;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.events.ScanEventHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.EventBus;
import org.json.JSONObject;

public final class ScanSettings extends AbstractSettings {

    private static ScanSettings instance;

    /**
     * Looked up once, when the class is first initialised, and used by both reset and
     * writeSettings.
     */
    static final String FILENAME = AppResources.getStringRes(R.string.SCAN_SETTINGS_FILENAME);

    /**
     * Package-private fields. Apart from puaDetection and adwareDetection, they start at Java
     * defaults (false or 0) before readSettings runs.
     */
    boolean secureMode;
    boolean autoScan;
    boolean scanOnBoot;
    boolean wifiScanOnly;
    boolean fullScanEnabled;
    /**
     * pollInterval, maxItems and scoreThreshold have no setter here, yet writeSettings saves them
     * on every write.
     */
    long pollInterval;
    int maxItems;
    int batchSize;
    int retryCount;
    int retryDelay;
    int threadCount;
    int scoreThreshold;
    long lastScanTime;
    long cacheTtl;
    long syncInterval;
    /** Advanced protection: detect potentially unwanted apps and adware (on until turned off). */
    boolean puaDetection = true;
    boolean adwareDetection = true;

    /**
     * Synchronized on the class, so two first callers cannot build two instances and read the file
     * twice; every later call returns the same object.
     */
    public static synchronized ScanSettings getInstance() {
        if (instance == null) {
			instance = new ScanSettings();
		}
        return instance;
    }

    private ScanSettings() {
        // The boolean result is ignored, so a failed read still yields an instance, holding
        // whatever values its fields have at that point.
        readSettings();
    }

    public final long getCacheTtl() {
        return this.cacheTtl;
    }

    public final void setCacheTtl(final long v) {
        // Every setter follows this order: assign, then save, so the write includes the new value.
        // Each call rewrites the whole file, so changing five options costs five writes.
        this.cacheTtl = v;
        this.writeSettings();
    }

    /**
     * The folder the real-time protection reads a detected app from when it is not the app's own
     * apk path; no setting of this build names one, so it is null and the apk path stays.
     */
    public final String getSourcePath() {
        return null;
    }

    public final long getSyncInterval() {
        return this.syncInterval;
    }

    public final void setSyncInterval(final long v) {
        this.syncInterval = v;
        this.writeSettings();
    }

    public final int getBatchSize() {
        return this.batchSize;
    }

    public final void setBatchSize(final int v) {
        this.batchSize = v;
        this.writeSettings();
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(final int v) {
        this.retryCount = v;
        this.writeSettings();
    }

    public final int getRetryDelay() {
        return this.retryDelay;
    }

    public final void setRetryDelay(final int v) {
        this.retryDelay = v;
        this.writeSettings();
    }

    public final int getThreadCount() {
        return this.threadCount;
    }

    public final void setThreadCount(final int v) {
        this.threadCount = v;
        this.writeSettings();
    }

    public final boolean isWifiScanOnly() {
        return this.wifiScanOnly;
    }

    public final void setWifiScanOnly(final boolean v) {
        this.wifiScanOnly = v;
        this.writeSettings();
    }

    public final boolean isFullScanEnabled() {
        return this.fullScanEnabled;
    }

    public final void setFullScanEnabled(final boolean v) {
        this.fullScanEnabled = v;
        this.writeSettings();
    }

    public final boolean isScanOnBoot() {
        return this.scanOnBoot;
    }

    public final void setScanOnBoot(final boolean v) {
        this.scanOnBoot = v;
        this.writeSettings();
    }

    public final boolean isSecureMode() {
        return this.secureMode;
    }

    public final void setSecureMode(final boolean v) {
        this.secureMode = v;
        this.writeSettings();
    }

    public final boolean isAutoScan() {
        return this.autoScan;
    }

    public final void setAutoScan(final boolean v) {
        // Registers the scan event handler and sends it event 10 before the value is stored
        final ScanEventHandler handler = ScanEventHandler.getInstance();
        // This runs on every call, even when v equals the current value, so register is called
        // again each time.
        EventBus.getInstance().register(handler, 0);
        handler.onEvent(10, null);
        this.autoScan = v;
        this.writeSettings();
    }

    public final boolean isPuaDetection() {
        return this.puaDetection;
    }

    public final void setPuaDetection(final boolean v) {
        this.puaDetection = v;
        this.writeSettings();
    }

    public final boolean isAdwareDetection() {
        return this.adwareDetection;
    }

    public final void setAdwareDetection(final boolean v) {
        this.adwareDetection = v;
        this.writeSettings();
    }

    public final long getLastScanTime() {
        return this.lastScanTime;
    }

    public final void setLastScanTime(final long v) {
        this.lastScanTime = v;
        this.writeSettings();
    }

    @Override
    public final void reset() {
        // Passes FILENAME to the inherited loadFile; unlike the setters, it does not call
        // writeSettings.
        loadFile(FILENAME);
    }

    @Override
    public final boolean readSettings() {
        try {
            final ScanSettingsReader reader = new ScanSettingsReader(this, (byte) 0);
            return reader.read();
        } catch (Exception e) {
            // Logs at level 5, swallows the exception and returns false to signal that the read
            // did not complete.
            Logger.log("SETTINGS", 5, "ScanSettings read()", e);
            return false;
        }
    }

    /**
     * Writes all stored values in one pass, not just the one that changed, so the file
     * always holds a full set. Errors are logged and swallowed.
     */
    private void writeSettings() {
        try {
            final ScanSettingsReader reader = new ScanSettingsReader(this, (byte) 0);
            try {
                // Key names come from the reader's fields and values from reader.settings, not
                // from this instance directly. A null key name makes JSONObject.put throw; the
                // exception is caught below, so the file is not written at all.
                final JSONObject values = new JSONObject();
                values.put(reader.keyScanOnBoot, reader.settings.scanOnBoot);
                values.put(reader.keyWifiScanOnly, reader.settings.wifiScanOnly);
                values.put(reader.keyThreadCount, reader.settings.threadCount);
                values.put(reader.keyRetryDelay, reader.settings.retryDelay);
                values.put(reader.keyRetryCount, reader.settings.retryCount);
                values.put(reader.keyBatchSize, reader.settings.batchSize);
                values.put(reader.keyAutoScan, reader.settings.autoScan);
                values.put(reader.keyMaxItems, reader.settings.maxItems);
                values.put(reader.keyScoreThreshold, reader.settings.scoreThreshold);
                values.put(reader.keyPollInterval, reader.settings.pollInterval);
                values.put(reader.keyCacheTtl, reader.settings.cacheTtl);
                values.put(reader.keySyncInterval, reader.settings.syncInterval);
                values.put(reader.keySecureMode, reader.settings.secureMode);
                values.put(reader.keyFullScanEnabled, reader.settings.fullScanEnabled);
                values.put(reader.keyLastScanTime, reader.settings.lastScanTime);
                values.put(reader.keyPuaDetection, reader.settings.puaDetection);
                values.put(reader.keyAdwareDetection, reader.settings.adwareDetection);
                // Only the file write holds the lock of reader.settings; building the JSON above
                // takes no lock.
                synchronized (reader.settings) {
                    forPath(FILENAME).write(values);
                }
            } catch (Exception e) {
                // Catches errors from building or writing the JSON, logged without the level
                // argument; the outer catch sees only failures in creating the reader.
                Logger.log("SETTINGS", "ScanSettings json write()", e);
            }
        } catch (Exception e) {
            Logger.log("SETTINGS", 5, "ScanSettings write()", e);
        }
    }
}
