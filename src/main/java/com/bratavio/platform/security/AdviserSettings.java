/*
 * Singleton holding the adviser's stored settings: a changed marker, an insecure flag and ten
 * per-item booleans, kept as JSON in SecurityAdviser.properties. SettingsAccess supplies the key
 * names and fills this object when reading. readSettings treats any exception as a failed read.
 * When that read fails, the constructor falls back to all-true defaults, and saveSettings
 * serialises the current fields back to the file.
 */
package com.bratavio.platform.security;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AdviserSettings extends AbstractSettings {
    private static AdviserSettings instance;
    JSONArray properties;
    boolean changed = false;
    public boolean insecure;
    /**
     * Written out in index order as the properties JSON array; the defaults make it ten entries
     * long.
     */
    boolean[] flags;

    /**
     * If the read succeeds, the loaded values stand and none of these defaults apply.
     */
    private AdviserSettings() {
        // Defaults used when no stored settings can be read
        if (!readSettings()) {
            this.insecure = true;
            this.flags = new boolean[10];
            for (int i = 0; i < 10; i++) {
                this.flags[i] = true;
            }
        }
    }

    /**
     * Rereads storage on every call; a failed read leaves the last value of insecure in place.
     */
    public final boolean isInsecure() {
        readSettings();
        return this.insecure;
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static AdviserSettings getInstance() {
        if (instance == null) {
            instance = new AdviserSettings();
        }
        return instance;
    }

    /**
     * Keeps the caller's array itself rather than a copy, and saves at once. A null array makes
     * the serialising loop throw, which is logged, so nothing is written.
     */
    public final void setFlags(boolean[] flags) {
        this.flags = flags;
        saveSettings();
    }

    @Override
    public final void reset() {
        // Reloads from the same file name that saveSettings writes.
        loadFile("SecurityAdviser.properties");
    }

    @Override
    public final boolean readSettings() {
        boolean success = false;
        try {
            // Any exception from building or checking the accessor yields false.
            if (new SettingsAccess(this, (byte) 0).check()) {
                success = true;
            }
        } catch (Exception e) {
        }
        return success;
    }

    public final void saveSettings() {
        SettingsAccess settings;
        JSONObject recordValues;
        try {
            settings = new SettingsAccess(this, (byte) 0);
        } catch (Exception e) {
            // If no accessor can be built, the save ends silently with nothing written or logged.
            return;
        }
        try {
            recordValues = new JSONObject();
            recordValues.put(settings.changedKey, settings.settings.changed);
            recordValues.put(settings.insecureKey, settings.settings.insecure);
            // properties is rebuilt from flags on each save, replacing any array loaded earlier.
            settings.settings.properties = new JSONArray();
            for (int i = 0; i < settings.settings.flags.length; i++) {
                settings.settings.properties.put(settings.settings.flags[i] ? Boolean.TRUE : Boolean.FALSE);
            }
            recordValues.put(settings.propertiesKey, settings.settings.properties);
        } catch (Exception e) {
            try {
                Logger.log("SETTINGS", "write()", e);
            } catch (Exception ignored) {
            }
            return;
        }
        try {
            // A failed write is logged; if the logging itself throws, that failure is logged once
            // more, and a further failure is dropped.
            forPath("SecurityAdviser.properties").write(recordValues);
        } catch (Exception e) {
            try {
                Logger.log("SETTINGS", "write()", e);
            } catch (Exception logFailure) {
                try {
                    Logger.log("SETTINGS", "write()", logFailure);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
