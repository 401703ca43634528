/*
 * Holds one app's package name, label, icon, category, count and description for a
 * BlockedAppsFragment. The constructor sets the strings to empty and the count to zero, and leaves
 * the icon null.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.graphics.drawable.Drawable;

/** Content class for App Info */
public final class AppInfo {
    final BlockedAppsFragment owner;
    public String packageName;
    public String label;
    public Drawable icon;
    public String category;
    public int count;
    public String description;

    public AppInfo(BlockedAppsFragment blockedAppsFragment) {
        owner = blockedAppsFragment;
        packageName = "";
        label = "";
        category = "";
        count = 0;
        description = "";
    }
}
