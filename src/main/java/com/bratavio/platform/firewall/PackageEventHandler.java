/*
 * Updates the firewall when one of two event codes arrives. Code 35 only rebuilds the rules
 * through FirewallRules.refresh. Code 25, for a package removal that is not a replacement, strips
 * the removed app's uid from the mobile, wifi, roaming and background uid lists in
 * AppSelectionStore, saves and reloads them, and then refreshes. Both paths first reload the
 * selection store with FirewallRules as its source, and the constructor caches the app's
 * PackageManager in a static field.
 */
package com.bratavio.platform.firewall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.QhApplicationMonitor;
import com.bratavio.platform.utils.AppInfo2;

/**
 * 
 * PackageEventHandler represents the Android package change listener to handle
 * appropriate package related events.
 */
public final class PackageEventHandler implements MessageHandler {

    PackageEventHandler(Context context1) {
        context = context1;
        store = new AppInfoHelper();
        PackageEventHandler.packageManager = BrataVioApp.getInstance()
                .getContext().getPackageManager();
    }

    @Override
    public final int onEvent(int event, Object obj) {
        if (event == 35)
            handleEvent(event, obj);
        if (event == 25)
            handleEvent(event, obj);
        // Returns 2 for every event, whether it was handled or not.
        return 2;
    }

    /**
     * The intent is read from QhApplicationMonitor's static field, not from obj. For event 25 that
     * field must already hold the removal broadcast.
     */
    private int handleEvent(int event, Object obj) {
        String apppackage = "";
        Intent intent = QhApplicationMonitor.receivedIntent;
        AppSelectionStore appselectionstore = AppSelectionStore.getInstance();
        AppInfoHelper appinfohelper;
        appinfohelper = this.store;
        // The selection data is reloaded before either branch runs, so the isLoaded check and the
        // uid lists below reflect the current store.
        appselectionstore.setSourceType(FirewallRules.getInstance());
        appselectionstore.load();
        if (event == 25) {
            // The flag is set even when the removal is part of a replacement.
            FirewallRules.packageRemoved = true;
            boolean replacing = intent.getBooleanExtra(
                    Intent.EXTRA_REPLACING, false);
            if (!replacing) {
                // A missing uid extra yields -123, which then becomes the token searched for.
                int uid = intent.getIntExtra(
                        Intent.EXTRA_UID, -123);
                // obj is cast to AppInfo2, so a removal event carrying a non-null object of
                // another type throws ClassCastException.
                new AppInfo2((AppInfo2) obj);
                intent.getIntExtra(
                        Intent.EXTRA_UID, -123);
                apppackage = new String("" + uid);
                AppSelectionStore appSelectionStore = AppSelectionStore
                        .getInstance();
                if (appSelectionStore.isLoaded()) {

                    String mobileUids = appSelectionStore
                            .getMobileUids();
                    String wifiUids = appSelectionStore
                            .getWifiUids();
                    String roamingUids = appSelectionStore
                            .getRoamingUids();
                    String backgroundUids = appSelectionStore
                            .getBackgroundUids();

                    // drop the removed app's uid from every list
                    mobileUids.contains(apppackage + "|");
                    mobileUids = removeUid(mobileUids, apppackage);
                    backgroundUids.contains(apppackage + "|");
                    backgroundUids = removeUid(backgroundUids, apppackage);
                    wifiUids.contains(apppackage + "|");
                    wifiUids = removeUid(wifiUids, apppackage);
                    roamingUids.contains(apppackage + "|");
                    roamingUids = removeUid(roamingUids, apppackage);
                    appSelectionStore
                            .setWifiUids(wifiUids);
                    appSelectionStore
                            .setRoamingUids(roamingUids);
                    appSelectionStore
                            .setBackgroundUids(backgroundUids);
                    appSelectionStore
                            .setMobileUids(mobileUids);
                    // The store is reloaded after the four setters so that later reads see the
                    // pruned lists; this refresh result is kept in updating, while the code-35
                    // refresh discards its result.
                    appSelectionStore
                            .load();
                    updating = FirewallRules
                            .refresh(context);
                }
            }
        } else if (event == 35) {
            FirewallRules.refresh(context);
        }
        return 2;
    }

    // Removes every whole "uid|" token from a list of such tokens.
    private static String removeUid(String uids, String uid) {
        // The leading bar lets the first token match, and the bars on both sides stop uid 45 from
        // matching inside 345. The loop is needed because replace skips overlapping matches:
        // "12|12|" with uid 12 becomes "|12|12|", one pass leaves "|12|", a second pass leaves
        // "|", and substring(1) then returns an empty string.
        String s = "|" + uids;
        while (s.contains("|" + uid + "|")) {
            s = s.replace("|" + uid + "|", "|");
        }
        return s.substring(1);
    }

    static PackageEventHandler instance;
    Context context;
    AppInfoHelper store;
    boolean updating;
    static PackageManager packageManager;
}
