/*
 * Keeps a process-wide, duplicate-free list of app package names and persists it as JSON in the
 * ExcludeAppList.properties settings file. The single instance loads the file when first
 * requested. Each of setPackages, addPackages and removePackages changes the in-memory list and
 * then rewrites the whole file through save. The stored form is an object whose applist array
 * holds one record per package under appPackageName.
 */
package com.bratavio.platform.threat;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Exclude Application List
 * 
 */
public final class ExcludedAppList extends AbstractSettings {

    private static ExcludedAppList instance = null;

    /**
     * Package names in insertion order; readSettings and every mutator skip duplicates, so save
     * writes each name once.
     */
    private Vector<String> appPackages = new Vector<String>();
    
    private String appPackageNameKey = "appPackageName";

    private String appListKey = "applist";


    private ExcludedAppList() {
        super();
        // Loading here means callers of getInstance see the persisted list without a separate read
        // call.
        readSettings();
    }

    /**
     * Get singleton instance
     */
    public static ExcludedAppList getInstance() {
        if (instance == null) {
            instance = new ExcludedAppList();
        }
        return instance;
    }

    private void save() {
        synchronized(this) {
            try {
                JSONObject root = new JSONObject();
                JSONArray rootStore = new JSONArray();
                // Each save rebuilds the JSON tree from the whole current list and writes it over
                // the file.
                for (int i = 0, size = appPackages.size(); i < size; i++) {
                    JSONObject appRecord = new JSONObject();
                    String packageName = appPackages.elementAt(i);
                    appRecord.put(appPackageNameKey, packageName);

                    rootStore.put(appRecord);
                }
                root.put(appListKey, rootStore);

                try {
                    AbstractSettings ver = this;
                    synchronized (ver) {
                        // Write the record for this instance
                        forPath("ExcludeAppList.properties").write(root);
                    }
                } catch (Exception ex) {
                    // Write failures are only logged; callers get no signal and the in-memory
                    // change stays.
                    Logger.error("VP", "ExcludedAppList write()", ex);
                }
            } catch (Exception ex) {
                Logger.error("VP", "ExcludedAppList write()", ex);
            }
        }

    }

    @Override
    public final void reset() {
        // Only hands the file name to loadFile; appPackages is not re-read here.
        loadFile("ExcludeAppList.properties");
    }

    @Override
    public final boolean readSettings() {
        boolean status = false;
        try {

            JSONObject scanSettings = forPath("ExcludeAppList.properties").read();
            // A null read leaves the current list untouched and returns false.
            if (scanSettings != null) {
                JSONArray appStore = scanSettings.optJSONArray(appListKey);
                appPackages.clear();
                // A missing applist array still counts as success and leaves the list empty.
                if (appStore != null) {
                    for (int i = 0, size = appStore.length(); i < size; i++) {
                        JSONObject appRecord = appStore.getJSONObject(i);
                        // getString throws if a record lacks appPackageName; the catch then logs
                        // and returns false, with names read before that record already in the
                        // list.
                        String packageName = appRecord.getString(appPackageNameKey);
                        if (!appPackages.contains(packageName)) {
                            appPackages.add(packageName);
                        }
                    }
                }
                status = true;
            }
        } catch (Exception ex) {
            Logger.error("VP", "ExcludedAppList read()", ex);
        }

        return status;
    }
    
    /**
     * Get the Application packages list excluded
     */
    public final ArrayList<String> getPackages() {
        // Returns a copy, so callers can change it without touching the stored list or the file.
        ArrayList<String> list = new ArrayList<String>();

        for (int index = 0; index < appPackages.size(); index++) {
            list.add(appPackages.get(index));
        }
        return list;
    }
    

    /**
     * Set Application Packages names to be excluded list
     */
    public final void setPackages(ArrayList<String> apps) {
        // Replaces the whole list; for example [a, b, a] is stored as [a, b].
        appPackages.clear();
        for (int index = 0; index < apps.size(); index++) {
            if (!appPackages.contains(apps.get(index))) {
                appPackages.add(apps.get(index));
            }
        }
        save();
    }

    /**
     * Add Application packages to excluded list
     */
    public final void addPackages(ArrayList<String> apps) {
        for (int index = 0; index < apps.size(); index++) {
            if (!appPackages.contains(apps.get(index))) {
                appPackages.add(apps.get(index));
            }
        }
        save();
    }

    /**
     * Remove Application packages from excluded list
     */
    public final void removePackages(ArrayList<String> apps) {
        for (int index = 0; index < apps.size(); index++) {
            // Vector.remove(Object) drops only the first match, so the loop repeats until no copy
            // of the name is left.
            while (appPackages.contains(apps.get(index))) {
                appPackages.remove(apps.get(index));
            }
        }
        save();
    }
}
