/*
 * Keeps the single auto-backup schedule in memory and persists it through the inherited settings
 * file mechanism. Construction reads the stored schedule through a helper bound to this instance.
 * saveSettings replaces the in-memory entry and writes its fields as one JSON object to
 * AutoBackupSchedule.properties. getSettings hides an entry whose state is "-1". Failures in
 * reading or writing are logged, never thrown.
 */
package com.bratavio.platform.backup;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;

import org.json.JSONObject;

public final class AutoBackupSchedule extends AbstractSettings {

    private static AutoBackupSchedule instance = null;

    /**
     * Current schedule; package-visible so the helper built from this instance can read it through
     * its outer reference.
     */
    ScheduleEntry settings;

    public final ScheduleEntry getSettings() {
        // A state of "-1" means no schedule to callers, so a stored entry with that state yields
        // null, just like no entry.
        if (settings != null && settings.state.equals("-1")) {
            return null;
        } else {
            return settings;
        }
    }

    public final void saveSettings(ScheduleEntry se) {// exceptions are logged here, nothing is thrown
        // Assigned before writing, so the in-memory entry changes even when the write fails; a
        // null entry makes the field reads below throw, and the inner catch logs that.
        settings = se;
        try {
            AutoBackupScheduleSettings scanScheduleSettings = new AutoBackupScheduleSettings(AutoBackupSchedule.this);
            try {
                JSONObject recValues = new JSONObject();
                recValues.put(scanScheduleSettings.keyState, scanScheduleSettings.outer.settings.state);
                recValues.put(scanScheduleSettings.keyInterval,
                        scanScheduleSettings.outer.settings.frequency);
                recValues.put(scanScheduleSettings.keyMinute,
                        scanScheduleSettings.outer.settings.minute);
                recValues.put(scanScheduleSettings.keyDay, scanScheduleSettings.outer.settings.day);
                recValues.put(scanScheduleSettings.keyHour, scanScheduleSettings.outer.settings.hour);
                recValues.put(scanScheduleSettings.keyEnabled, scanScheduleSettings.outer.settings.enabled);
                recValues.put(scanScheduleSettings.keyFlag, scanScheduleSettings.outer.settings.date);
                // Writes to the properties file are serialised on this instance.
                synchronized (AutoBackupSchedule.this) {
                    forPath("AutoBackupSchedule.properties").write(recValues);
                }
            } catch (Exception e) {
                Logger.error("SETTINGS", "AutoBackupScheduleSettings.write()", e);
            }

        } catch (Exception e) {
            Logger.log("SCANNER", 5, "ScanScheduleListSettings.write()", e);
        }
    }

    public static AutoBackupSchedule getInstance() {
        if (instance == null) {
            instance = new AutoBackupSchedule();
        }
        return instance;

    }

    public AutoBackupSchedule() {
        readSettings();
    }

    @Override
    public final void reset() {
        loadFile("AutoBackupSchedule.properties");
    }

    @Override
    public final boolean readSettings() {
        boolean pass = false;
        try {
            AutoBackupScheduleSettings scanScheduleSettings = new AutoBackupScheduleSettings(AutoBackupSchedule.this);
            pass = scanScheduleSettings.load();

        } catch (Exception e) {
            Logger.log("SCANNER", 5, "ScanScheduleListSettings.read()", e);
        }
        return pass;
    }
}
