/*
 * Keeps one process-wide set of data-usage monitoring settings: global values in its own fields,
 * and per-network-type values in a map of NetworkConfig records, one for each entry of
 * ResultCodes.NETWORK_TYPES. getInstance creates the object on its first call; the constructor
 * seeds the map and then calls readSettings, which passes the object to a NetworkSettingsFile.
 * Each set method changes fields and then calls saveSettings, which serialises every global field
 * plus a JSON array of the per-type records to NetworkMonitorSettings.properties. The apply
 * methods change the same fields without writing, and reset loads that same path.
 */
package com.bratavio.platform.netmonitor;

import java.util.HashMap;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.settings.AbstractSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetworkMonitorSettings extends AbstractSettings {
    /**
     * Created lazily inside the synchronized getInstance, so every read and write of this field
     * happens under the class lock.
     */
    private static NetworkMonitorSettings instance;

    String networkType = "NETWORK_UNKNOWN";
    boolean monitorEnabled = true;
    long lastUpdateTime = -1L;

    /**
     * Global long alert thresholds, set as a pair through setDataUsageAlertValues or
     * applyDataUsageAlertValues; each NetworkConfig keeps its own string versions of these values.
     */
    public long dataUsageAlertValue = 0;
    public long dataUsageMaxAlertValue = 0;
    public long dataUsageLimitEnabled = 0;
    public long billDate = 0;

    boolean maxAlertSent = false;
    boolean stopOnMaxLimitEnabled = false;
    boolean configEnabled = false;
    boolean loadedFlag = false;
    boolean dataUsageLimitSetFlag = false;
    boolean networkConfigsLoaded = false;

    public boolean usageLimitEnabled = false;
    public long dataUsageWarned = 0;
    public long dataUsageLimit = 0;
    public long dataUsageMaxLimit = 0;
    public long dataUsageCheckTime = 0;

    boolean billDateEnabled = true;

    /**
     * Keyed by network type string; saveSettings writes every entry, so any type added to this map
     * is persisted as well.
     */
    HashMap<String, NetworkConfig> networkConfigs = new HashMap<>();

    /**
     * The map is filled before loadSettings so each type in ResultCodes.NETWORK_TYPES has an entry
     * even if no file is read; the per-type getters rely on that.
     */
    private NetworkMonitorSettings() {
        for(String str: ResultCodes.NETWORK_TYPES) {
            networkConfigs.put(str, new NetworkConfig());
        }

        // Runs after the seeding loop, so nothing readSettings sets is replaced by fresh default
        // records; a failed read still leaves the defaults, because readSettings catches every
        // exception.
        readSettings();
    }

    public static synchronized NetworkMonitorSettings getInstance() {
        // The method lock ensures that concurrent first calls build only one instance.
        if(instance == null) {
            instance = new NetworkMonitorSettings();
        }

        return instance;
    }

    @Override
    public final void reset() {
        // Loads from the same path that saveSettings writes to.
        loadFile("NetworkMonitorSettings.properties");
    }

    @Override
    public final boolean readSettings() {
        // Returns true only when NetworkSettingsFile.read reports success; an exception while
        // creating or reading the file is logged at level 5 and gives false, so callers, the
        // constructor included, never see it.
        boolean flag = false;

        try {
            NetworkSettingsFile settingsfile = new NetworkSettingsFile(this, (byte) 0);

            if(settingsfile.read()) {
                flag = true;
            }
        } catch(Exception exception) {
            Logger.log("SETTINGS", 5, "NetworkMonitorSettings read()", exception);
        }

        return flag;
    }

    /**
     * Synchronized so that two setters saving at once cannot interleave their writes; failures are
     * only logged, so a caller's field change stays in memory even when nothing reaches the file.
     */
    public final synchronized void saveSettings() {
        try {
            NetworkSettingsFile settingsfile = new NetworkSettingsFile(this, (byte) 0);
            // The inner catch covers building and writing the records; the outer one covers
            // creating the NetworkSettingsFile.
            try {
                JSONObject recordvalues = new JSONObject();
                // Top-level key names come from the NetworkSettingsFile fields rather than from
                // literals here, so a key is renamed there.
                recordvalues.put(settingsfile.networkTypeKey, settingsfile.owner.networkType);
                recordvalues.put(settingsfile.billDateEnabledKey, settingsfile.owner.billDateEnabled);
                recordvalues.put(settingsfile.monitorEnabledKey, settingsfile.owner.monitorEnabled);
                recordvalues.put(settingsfile.lastUpdateTimeKey, settingsfile.owner.lastUpdateTime);
                recordvalues.put(settingsfile.dataUsageAlertValueKey, settingsfile.owner.dataUsageAlertValue);
                recordvalues.put(settingsfile.dataUsageMaxAlertValueKey, settingsfile.owner.dataUsageMaxAlertValue);
                recordvalues.put(settingsfile.dataUsageLimitEnabledKey, settingsfile.owner.dataUsageLimitEnabled);
                recordvalues.put(settingsfile.billDateKey, settingsfile.owner.billDate);
                recordvalues.put(settingsfile.maxAlertSentKey, settingsfile.owner.maxAlertSent);
                recordvalues.put(settingsfile.stopOnMaxLimitEnabledKey, settingsfile.owner.stopOnMaxLimitEnabled);
                recordvalues.put(settingsfile.configEnabledKey, settingsfile.owner.configEnabled);
                recordvalues.put(settingsfile.loadedFlagKey, settingsfile.owner.loadedFlag);
                recordvalues.put(settingsfile.dataUsageLimitSetFlagKey, settingsfile.owner.dataUsageLimitSetFlag);
                recordvalues.put(settingsfile.networkConfigsLoadedKey, settingsfile.owner.networkConfigsLoaded);
                recordvalues.put(settingsfile.usageLimitEnabledKey, settingsfile.owner.usageLimitEnabled);
                recordvalues.put(settingsfile.dataUsageWarnedKey, settingsfile.owner.dataUsageWarned);
                recordvalues.put(settingsfile.dataUsageLimitKey, settingsfile.owner.dataUsageLimit);
                recordvalues.put(settingsfile.dataUsageMaxLimitKey, settingsfile.owner.dataUsageMaxLimit);
                recordvalues.put(settingsfile.dataUsageCheckTimeKey, settingsfile.owner.dataUsageCheckTime);
                JSONArray configlist = new JSONArray();

                // One record per network type
                for(String s : settingsfile.owner.networkConfigs.keySet()) {
                    NetworkConfig networkconfig = settingsfile.owner.networkConfigs.get(s);
                    JSONObject recordvalues1 = new JSONObject();
                    // The first six keys are literal strings, while the last four come from
                    // NetworkSettingsFile fields; renaming a key in either place has to be matched
                    // by whatever parses these records.
                    recordvalues1.put("networkType", s);
                    recordvalues1.put("monitorEnabled", networkconfig.monitorEnabled);
                    recordvalues1.put("billDate", networkconfig.billDate);
                    recordvalues1.put("dataUsageLimitEnabled", networkconfig.dataUsageLimitEnabled);
                    recordvalues1.put("dataUsageAlertValue", networkconfig.dataUsageAlertValue);
                    recordvalues1.put("dataUsageMaxAlertValue", networkconfig.dataUsageMaxAlertValue);
                    recordvalues1.put("stopOnMaxLimitEnabled", networkconfig.stopOnMaxLimitEnabled);
                    recordvalues1.put(settingsfile.configMaxAlertSentKey, networkconfig.maxAlertSent);
                    recordvalues1.put(settingsfile.configAlertSentKey, networkconfig.alertSent);
                    recordvalues1.put(settingsfile.configDataUsageUnitKey, networkconfig.dataUsageUnit);
                    recordvalues1.put(settingsfile.configDataUsageLimitKey, networkconfig.dataUsageLimit);
                    configlist.put(recordvalues1);
                }

                recordvalues.put(settingsfile.networkConfigsKey, configlist);

                synchronized (settingsfile.owner) {
                    forPath("NetworkMonitorSettings.properties").write(recordvalues);
                }
            } catch(Exception exception1) {
                Logger.error("SETTINGS", "NetworkMonitorSettings json write()", exception1);
            }
        } catch(Exception exception) {
            Logger.log("SETTINGS", 5, "NetworkMonitorSettings write()", exception);
        }
    }

    /**
     * Like the other set methods, this rewrites the whole file on each call, so changing several
     * values triggers one saveSettings per value.
     */
    public final void setNetworkType(String s) {
        networkType = s;
        saveSettings();
    }

    public final void setMonitorEnabled(boolean flag) {
        monitorEnabled = flag;
        saveSettings();
    }

    public final void setBillDateEnabled(boolean flag) {
        billDateEnabled = flag;
        saveSettings();
    }

    /**
     * Throws NullPointerException for a type that is not in ResultCodes.NETWORK_TYPES, since the map
     * entry is read without a check; the same holds for the other per-type accessors.
     */
    public final boolean isMonitorEnabled(String s) {
        return networkConfigs.get(s).monitorEnabled;
    }

    public final boolean isDataUsageLimitEnabled(String s) {
        return networkConfigs.get(s).dataUsageLimitEnabled;
    }

    /**
     * Returns the per-type string as stored, without parsing it; it is separate from the global
     * long dataUsageMaxAlertValue.
     */
    public final String getDataUsageMaxAlertValue(String s) {
        return networkConfigs.get(s).dataUsageMaxAlertValue;
    }

    public final boolean isStopOnMaxLimitEnabled(String s) {
        return networkConfigs.get(s).stopOnMaxLimitEnabled;
    }

    public final void setDataUsageUnit(String s, String s1) {
        // Changes only this type's record, but the save still rewrites every global field and
        // every per-type record.
        networkConfigs.get(s).dataUsageUnit = s1;
        saveSettings();
    }

    public final void setDataUsageAlertValues(UsageValues usagevalues) {
        // value becomes the alert threshold and maxValue the max-alert threshold; for example,
        // value 500 and maxValue 800 give dataUsageAlertValue 500 and dataUsageMaxAlertValue 800.
        dataUsageAlertValue = usagevalues.value;
        dataUsageMaxAlertValue = usagevalues.maxValue;
        saveSettings();
    }

    public final void applyDataUsageAlertValues(UsageValues usagevalues) {
        // Same assignment as setDataUsageAlertValues but without saving, so the change stays in
        // memory only until a later saveSettings call writes it along with the other fields.
        dataUsageAlertValue = usagevalues.value;
        dataUsageMaxAlertValue = usagevalues.maxValue;
    }

    public final void setDataUsageLimitValues(UsageValues usagevalues) {
        // value is stored in the long dataUsageLimitEnabled and maxValue in billDate; value 1 and
        // maxValue 15 leave dataUsageLimitEnabled at 1 and billDate at 15.
        dataUsageLimitEnabled = usagevalues.value;
        billDate = usagevalues.maxValue;
        saveSettings();
    }

    public final void applyDataUsageLimitValues(UsageValues usagevalues) {
        // Unsaved counterpart of setDataUsageLimitValues.
        dataUsageLimitEnabled = usagevalues.value;
        billDate = usagevalues.maxValue;
    }

    public final void setDataUsageLimitEnabled(boolean flag) {
        // Sets the boolean usageLimitEnabled, which is separate from the long
        // dataUsageLimitEnabled set by setDataUsageLimitValues and from each NetworkConfig's own
        // dataUsageLimitEnabled.
        usageLimitEnabled = flag;
        saveSettings();
    }

    public final void setDataUsageWarnValues(UsageValues usagevalues) {
        // value becomes dataUsageWarned and maxValue becomes dataUsageLimit.
        dataUsageWarned = usagevalues.value;
        dataUsageLimit = usagevalues.maxValue;
        saveSettings();
    }

    public final void setDataUsageCheckValues(UsageValues usagevalues) {
        // value goes to dataUsageMaxLimit and maxValue to dataUsageCheckTime, so callers must put
        // the pair in that order.
        dataUsageMaxLimit = usagevalues.value;
        dataUsageCheckTime = usagevalues.maxValue;
        saveSettings();
    }
}
