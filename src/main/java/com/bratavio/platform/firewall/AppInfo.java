/*
 * Holds one installed application's display data (icon, package name, label) together with
 * firewall state flags; the fields are public and are set either directly or through whichever
 * constructor matches the caller's data.
 */
package com.bratavio.platform.firewall;

import android.graphics.drawable.Drawable;

/**
 * 
 * AppInfo is application layer entity class to create object out of
 * applications installed
 *
 */
public final class AppInfo {

    public AppInfo() {
    }

    /**
     * Each constructor sets only its own arguments, and every other field keeps its default of
     * null, false or zero; uid, for instance, stays 0 unless the int-uid constructor is used.
     */
    public AppInfo(Drawable icon, String packageName, String appName, int flags) {
        this.icon = icon;
        this.packageName = packageName;
        this.appName = appName;
        this.flags = flags;
    }

    public AppInfo(Drawable icon, String packageName, String appName, boolean systemApp, boolean trusted,
            boolean blocked) {
        this.icon = icon;
        this.packageName = packageName;
        this.appName = appName;
        this.systemApp = systemApp;
        this.trusted = trusted;
        this.blocked = blocked;
    }

    public AppInfo(int uid, String packageName, String appName, int flags) {
        this.uid = uid;
        this.packageName = packageName;
        this.appName = appName;
        this.flags = flags;
    }

    public int flags;
    public String appName;
    public String packageName;
    public Drawable icon;
    public boolean selected;
    public boolean systemApp;
    public boolean trusted;
    public boolean blocked;
    int uid;
    /**
     * Static, so one value is shared by every AppInfo rather than stored per app.
     */
    public static boolean cached = false;
}
