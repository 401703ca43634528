/*
 * Holds the app's general preferences as one lazily created shared instance, which loads its
 * values on first use and falls back to built-in defaults when loading fails. Every setter assigns
 * its field and then calls commitChanges. That method puts thirteen values into a JSON object
 * under key names held by a SettingsSnapshot and writes it to the file named by settingsFileName.
 * Failures while reading or writing the file are logged and not rethrown.
 */
package com.bratavio.mobsec.core;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.platform.R;
import com.bratavio.platform.backup.BackupNotifier;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.AppResources;

import org.json.JSONObject;

public final class GeneralSettings extends AbstractSettings {

    private static GeneralSettings instance;
    /**
     * Resolved from a string resource once, when the class is initialised; both the writes in
     * commitChanges and reset use this same name.
     */
    static final String settingsFileName = AppResources.getStringRes(R.string.GENERAL_SETTINGS_FILENAME);

    String serverUrl;
    boolean wifiOnly;
    int intervalMinutes;
    int logLevel;
	boolean syncEnabled;
	boolean autoUpdate;
	boolean scanEnabled;
	boolean realtimeEnabled;
	boolean notifyEnabled;
	boolean autoStart;
	boolean dirty;
	boolean resetRequested;
	String accountName;

	/**
	 * The first call creates the instance, which also triggers the file read in the constructor;
	 * later calls return that same object.
	 */
	public static GeneralSettings getInstance() {
        if (instance == null) {
            instance = new GeneralSettings();
        }
        return instance;
    }


    private GeneralSettings() {
        // Defaults apply only when readSettings reports failure; autoUpdate, scanEnabled and
        // accountName are not set here and so keep the Java defaults false, false and null.
        if (!readSettings()) {
            logLevel = 1;
            serverUrl = "";
            wifiOnly = false;
            intervalMinutes = 30;
            syncEnabled = true;
            realtimeEnabled = true;
            notifyEnabled = true;
            autoStart = false;
            dirty = false;
            resetRequested = false;
        }
    }

    /**
     * Like the setters below, this writes the new value out at once, so a burst of setter calls
     * rewrites the file once per call.
     */
    public final void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        commitChanges();
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    public final void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        commitChanges();
    }

    public final boolean isWifiOnly() {
        return wifiOnly;
    }

    public final void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
        commitChanges();
    }

    public final int getIntervalMinutes() {
        return intervalMinutes;
    }

    /**
     * True only for a non-null, non-empty URL, so the default "" gives false.
     */
    public final boolean hasServerUrl() {
        return (serverUrl != null && serverUrl.length() != 0);
    }

    public final void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        commitChanges();
        // Listeners are notified only after the file write has been attempted and the field
        // already holds the new level.
        BackupNotifier.instance.notifyListeners(60, null);
    }

    public final int getLogLevel() {
        return logLevel;
    }

    public final boolean isSyncEnabled() {
        return syncEnabled;
    }

    public final void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
        // The change is signalled to FlagUpdateThread before the value is saved, so both calls run
        // even if the later write fails.
        FlagUpdateThread.toggleFlag();
        FlagUpdateThread.requestUpdate();
        commitChanges();
    }

    public final boolean isAutoUpdate() {
        return autoUpdate;
    }

    public final void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        commitChanges();
    }

    public final boolean isScanEnabled() {
        return this.scanEnabled;
    }

    public final void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
        commitChanges();
    }

    public final boolean isNotifyEnabled() {
        return this.notifyEnabled;
    }

    public final void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
        commitChanges();
    }

    public final boolean isAutoStart() {
        return this.autoStart;
    }

    public final void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        commitChanges();
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        // Unlike the other setters, this one skips the write when the value is unchanged; for
        // example, setDirty(false) on an instance whose flag is false does nothing.
        if (this.dirty != dirty) {
            this.dirty = dirty;
            commitChanges();
        }
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
        commitChanges();
    }

    public final void requestReset() {
        resetRequested = true;
        commitChanges();
    }

    public final boolean isResetRequested() {
        return resetRequested;
    }

    public final boolean isRealtimeEnabled() {
        return this.realtimeEnabled;
    }

    public final void setRealtimeEnabled(boolean realtimeEnabled) {
        this.realtimeEnabled = realtimeEnabled;
        commitChanges();
    }

    @Override
    public final void reset() {
        // Reloads from the settings file through the inherited loadFile rather than restoring the
        // constructor defaults.
        loadFile(settingsFileName);
    }

    @Override
    public final boolean readSettings() {
        try {
            return new SettingsSnapshot(this).load();
        } catch (Exception e) {
            Logger.log("GENERAL", 5, " ", e);
            return false;
        }
    }

    // Queues the current values for writing to the settings file.
    private void commitChanges() {
        try {
            SettingsSnapshot settingsSnapshot = new SettingsSnapshot(this);
            try {
                JSONObject v = new JSONObject();
                // Key names come from the snapshot object, and the values are read from its
                // settings reference rather than directly from this instance's fields.
                v.put(settingsSnapshot.serverUrlKey, settingsSnapshot.settings.serverUrl);
                v.put(settingsSnapshot.wifiOnlyKey, settingsSnapshot.settings.wifiOnly);
                v.put(settingsSnapshot.intervalMinutesKey, settingsSnapshot.settings.intervalMinutes);
                v.put(settingsSnapshot.logLevelKey, settingsSnapshot.settings.logLevel);
                v.put(settingsSnapshot.syncEnabledKey, settingsSnapshot.settings.syncEnabled);
                v.put(settingsSnapshot.autoUpdateKey, settingsSnapshot.settings.autoUpdate);
                v.put(settingsSnapshot.scanEnabledKey, settingsSnapshot.settings.scanEnabled);
                v.put(settingsSnapshot.realtimeEnabledKey, settingsSnapshot.settings.realtimeEnabled);
                v.put(settingsSnapshot.notifyEnabledKey, settingsSnapshot.settings.notifyEnabled);
                v.put(settingsSnapshot.autoStartKey, settingsSnapshot.settings.autoStart);
                v.put(settingsSnapshot.dirtyKey, settingsSnapshot.settings.dirty);
                v.put(settingsSnapshot.resetRequestedKey, settingsSnapshot.settings.resetRequested);
                v.put(settingsSnapshot.accountNameKey, settingsSnapshot.settings.accountName);
                try {
                    // The write is serialised on the snapshot's settings object so that concurrent
                    // commits do not interleave on the file.
                    synchronized (settingsSnapshot.settings) {
                        forPath(settingsFileName).write(v);
                    }
                } catch (Exception ex) {
                    // Because the handlers are nested, a failed write, a failed JSON put and a
                    // failed snapshot are each logged by their own handler; only the outermost
                    // also passes 5, as readSettings does.
                    Logger.log("GENERAL", " ", ex);
                }
            } catch (Exception ex) {
                Logger.log("GENERAL", " ", ex);
            }
        } catch (Exception ex) {
            Logger.log("GENERAL", 5, " ", ex);
        }
    }
}
