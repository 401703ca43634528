/*
 * Compares two AppInfo objects by whether their package names contain a comma, then
 * case-insensitively; the raw Comparator casts both arguments, so each must be an AppInfo with a
 * non-null package name.
 */
package com.bratavio.platform.firewall;

import java.util.Comparator;

/**
 * Orders apps by package name, case-insensitively, putting names that
 * contain a comma after those that don't.
 */
final class CommaLastComparator implements Comparator {

    CommaLastComparator(AppInfoHelper appinfohelper) {
        helper = appinfohelper;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        AppInfo appinfo = (AppInfo) obj;
        AppInfo appinfo1 = (AppInfo) obj1;
        if ((appinfo.packageName.contains(",") && appinfo1.packageName.contains(","))
                || (!appinfo.packageName.contains(",") && !appinfo1.packageName
                        .contains(",")))
            return String.CASE_INSENSITIVE_ORDER.compare(appinfo.packageName,
                    appinfo1.packageName);
        // Only the first name holds a comma here: "a,b" against "zed" returns 1, so "a,b" sorts
        // later even though it starts with a.
        if (appinfo.packageName.contains(","))
            return 1;
        // Reaching this line means only the second name holds a comma, so the result is -1 and the
        // first name sorts earlier.
        return !appinfo1.packageName.contains(",") ? String.CASE_INSENSITIVE_ORDER
                .compare(appinfo.packageName, appinfo1.packageName) : -1;
    }

    final AppInfoHelper helper;
}
