/*
 * Reads the stored firewall settings JSON through AppSelectionStore.forPath(fileName) and copies
 * each value into the AppSelectionStore passed to the constructor. The JSON key names sit in
 * instance fields set by the private constructor. The package-visible constructor takes a byte
 * that it ignores and delegates to the private one.
 */
package com.bratavio.platform.firewall;

import com.bratavio.mobsec.core.Logger;

import org.json.JSONObject;

final class FirewallSettingsLoader {
    String keyBlock3g;
    String keyBlockAll;
    String keyBlockGprs;
    String keyBlockUid2g;
    String keyBlockUid3g;
    String keyBlockUidAll;
    String keyBlockUidWifi;
    String keyBlockWifi;
    String keyEnabled;
    String keyHasRoot;
    String keyNetworkType;
    final AppSelectionStore settings;

    private FirewallSettingsLoader(AppSelectionStore appSelectionStore) {
        this.settings = appSelectionStore;
        this.keyEnabled = "isenabled";
        this.keyBlockAll = "isblockall";
        this.keyHasRoot = "hasroot";
        this.keyBlockUidWifi = "blockuid_wifi";
        this.keyBlockUid3g = "blockuid_3g";
        this.keyBlockUid2g = "blockuid_2g";
        this.keyNetworkType = "network_type";
        this.keyBlockUidAll = "blockuid_all";
        this.keyBlock3g = "isblock3g";
        this.keyBlockGprs = "isblockgprs";
        this.keyBlockWifi = "isblockwifi";
    }

    /**
     * The byte argument is ignored.
     */
    FirewallSettingsLoader(AppSelectionStore appSelectionStore, byte b) {
        this(appSelectionStore);
    }

    // Copies the stored firewall settings into the shared store; false when no record exists.
    public final boolean loadSettings() {
        try {
            // A failed read, a missing key or a value of the wrong type throws. The exception is
            // logged and the method returns false, but any fields already assigned keep their new
            // values.
            JSONObject values = AppSelectionStore.forPath(AppSelectionStore.fileName).read();
            // When read returns null, the store is left untouched and the method returns false.
            if (values != null) {
                // Fields are set in this order; if a key fails, the ones after it keep their old
                // values.
                this.settings.enabled = values.getBoolean(this.keyEnabled);
                this.settings.hasRoot = values.getBoolean(this.keyHasRoot);
                this.settings.blockAll = values.getBoolean(this.keyBlockAll);
                this.settings.blockedUidsWifi = values.getString(this.keyBlockUidWifi);
                this.settings.blockedUids2g = values.getString(this.keyBlockUid2g);
                this.settings.blockedUids3g = values.getString(this.keyBlockUid3g);
                this.settings.networkType = values.getString(this.keyNetworkType);
                this.settings.blockedUidsAll = values.getString(this.keyBlockUidAll);
                this.settings.block3g = values.getBoolean(this.keyBlock3g);
                this.settings.blockGprs = values.getBoolean(this.keyBlockGprs);
                this.settings.blockWifi = values.getBoolean(this.keyBlockWifi);
                return true;
            }
        } catch (Exception e) {
            Logger.logException("SETTINGS", "read()", e);
        }
        return false;
    }
}
