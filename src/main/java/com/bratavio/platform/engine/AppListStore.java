package com.bratavio.platform.engine;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class is wrapper class employed save Custom Scan apps list in file
 * store.
 */
public final class AppListStore extends AbstractSettings {
    /**
     * Singleton instance.
     */
    private static AppListStore instance = null;

    /**
     * Vector to store the apps to be scanned.
     */
    private Vector<String> apps = new Vector<String>();

    /** Key of the package name in each stored entry. */
    private String packageNameKey = "appPackageName";

    /** Key of the stored apps list. */
    private String listKey = "applist";

    /**
     * Method to get the instance of the store.
     *
     * @return object of the store.
     */
    public static AppListStore getInstance() {
        // Created on first call, so the stored apps are loaded at that moment and not reloaded by
        // later calls.
        if (instance == null) {
            instance = new AppListStore();
        }
        return instance;
    }


    /**
     * Private constructor that reads the stored apps.
     */
    private AppListStore() {
        readSettings();
    }


    /**
     * <P>
     * This method is useful to delete the storage
     * </P>
     */
    @Override
    public final void reset() {
        loadFile("CustomScanAppsList.properties");
    }

    /**
     * Method to read the apps from the store.
     *
     * @return true if apps are read successfully else false.
     */
    @Override
    public final boolean readSettings() {
        boolean flag = false;
        try {
            JSONObject rec = forPath("CustomScanAppsList.properties").read();
            if (rec != null) {
                JSONArray appsArray = rec.optJSONArray(listKey);

                // The list is cleared only once a record exists; if the store returns null, the
                // previous list stays and false is returned.
                apps.clear();

                if (appsArray != null) {
                    int size = appsArray.length();
                    for (int i = 0; i < size; i++) {
                        String appPackage = appsArray
                                .getJSONObject(i)
                                .getString(packageNameKey);
                        // Repeated package names are skipped, keeping first-seen order: stored a,
                        // b, a gives [a, b].
                        if (apps.contains(appPackage)) {
                            continue;
                        }
                        apps.add(appPackage);
                    }
                }
                // A record without the list key still counts as a successful read and leaves the
                // list empty.
                flag = true;
            }
        } catch (Exception e) {
            // On an exception, false is returned and the list keeps whatever was added before the
            // failure.
            Logger.error("SCANNER",
                    "CustomScanAppsList read()", e);
        }

        return flag;
    }

    /**
     * Method to get the list of apps.
     *
     * @return a list of apps.
     */
    public final ArrayList<String> getApps() {
        // Returns a copy, so callers cannot change the stored list through it.
        ArrayList<String> ret = new ArrayList<String>();
        for (int i = 0; i < apps.size(); i++) {
            ret.add(apps.get(i));
        }
        return ret;
    }
}
