/*
 * Reads and switches the adviser feature through the app's activity tracker under feature id 21,
 * maps security categories to their title string resources, and forwards violation checks and
 * counts to the SecurityChecker singleton held in config. The static methods look up BrataVioApp
 * on every call. The instance methods depend on config, which is captured when the helper is
 * constructed.
 */
package com.bratavio.platform.security;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public final class AdviserHelper {
    /**
     * Taken from the checker's singleton at construction; checkViolation and getViolationCount
     * delegate to this object.
     */
    public SecurityChecker config = com.bratavio.platform.security.SecurityChecker.getInstance();
    private AdviserSettings adviserSettings = com.bratavio.platform.security.AdviserSettings.getInstance();

    public static boolean isFeatureEnabled() {
        return BrataVioApp.getInstance().getActivityTracker().isFeatureSupported(21);
    }

    /**
     * A true flag enables feature 21, while false calls onStateChanged(21) instead. Listeners on
     * notifier 5 receive event 64 only when message is 0; any other value skips the notification.
     */
    public static void setFeatureEnabled(boolean flag, int message) {
        if (flag) {
            BrataVioApp.getInstance().getActivityTracker().enableFeature(21);
        } else {
            BrataVioApp.getInstance().getActivityTracker().onStateChanged(21);
        }
        if (message == 0) {
            BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, null);
        }
    }

    /**
     * Queries the same feature id as isFeatureEnabled, so both always return the same answer.
     */
    public static boolean isAlertEnabled() {
        return BrataVioApp.getInstance().getActivityTracker().isFeatureSupported(21);
    }

    public final boolean checkViolation(SecurityCategory category) {
        return this.config.isProtected(category);
    }

    /**
     * Categories with no mapped title return -1, so callers must check before using the result as
     * a resource id. A null category throws NullPointerException at the switch.
     */
    public static int getTitleResId(SecurityCategory category) {
        switch (category) {
            case BLUETOOTH:
                return R.string.phone_title_sa_bluetooth;
            case WIFI:
                return R.string.phone_title_sa_wifi;
            case SCREEN_LOCK:
                return R.string.phone_title_sa_screen_lock;
            case HOTSPOT_TETHERING:
                return R.string.phone_title_sa_hotspot_tethering;
            case USB_DEBUGGING:
                return R.string.phone_title_sa_usb_debugging;
            case ACCOUNTS_SYNC:
                return R.string.phone_title_sa_account_sync;
            case ENCRYPTION:
                return R.string.phone_title_sa_encryption;
            case UNKNOWN_APP_RESOURCES:
                return R.string.phone_title_sa_unknown_app_resources;
            case ANTI_THEFT:
                return R.string.phone_title_sa_antitheft;
            case VIRUS_PROTECTION:
                return R.string.phone_title_sa_virus_protection;
            default:
                return -1;
        }
    }

    public final int getViolationCount() {
        return this.config.countViolations();
    }
}
