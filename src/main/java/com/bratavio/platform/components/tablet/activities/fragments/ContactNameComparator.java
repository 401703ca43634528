/*
 * Orders firewall AppInfo entries by packageName, placing names with a comma after names without
 * one. Both arguments are cast to AppInfo, so any other object throws ClassCastException.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import java.util.Comparator;

import com.bratavio.platform.firewall.AppInfo;

final class ContactNameComparator implements Comparator {
    final BlockedAppsFragment owner;
    ContactNameComparator(BlockedAppsFragment blockedAppsFragment) {
        owner = blockedAppsFragment;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        AppInfo contact1 = (AppInfo)lhs;
        AppInfo contact2 = (AppInfo)rhs;

        // When both names contain a comma, or neither does, they compare case-insensitively.
        // Otherwise the comma one sorts later. For example, "Zoo" against "a,b" gives -1, so "Zoo"
        // comes first.
        return
                contact1.packageName.contains(",")
                        && contact2.packageName.contains(",")
                        || (!contact1.packageName.contains(","))
                        && !contact2.packageName.contains(",")?
                String.CASE_INSENSITIVE_ORDER.compare(contact1.packageName, contact2.packageName) : contact1.packageName.contains(",")?
                1 : contact2.packageName.contains(",")?
                -1 : 0;
    }
}
