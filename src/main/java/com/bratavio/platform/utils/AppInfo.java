/*
 * Resolves app-specific directory paths, the installer source and the version code, all through
 * the context held by the BrataVioApp singleton. getStorageDir prefers the parent of the external
 * files directory. It falls back to a path built by hand under external storage when the SDK is
 * below 8 or no external directory is available. The root and storage paths pass through
 * PathUtils.joinPath with an empty second part.
 */
package com.bratavio.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bratavio.platform.app.BrataVioApp;

import java.io.File;

public final class AppInfo {

    /**
     * The parent of the files directory is the app's private data directory.
     */
    public final static String getAppRootDir() {
        String path = BrataVioApp.getInstance().getContext().getFilesDir().getParent();
        return PathUtils.joinPath(path, "");
    }

    public final static String getStorageDir() {
        String path = null;
        // Context.getExternalFilesDir exists only from API level 8, so older devices get the
        // hand-built path.
        if (Build.VERSION.SDK_INT < 8)
             path = getFallbackDataDir();
        else {
            Context context = BrataVioApp.getInstance().getContext();
            File externalDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is not currently available.
            if (externalDir == null) {
                path = getFallbackDataDir();
            }
            else {
                // Taking the parent of files/ gives the package's own external directory, the same
                // level the fallback builds.
                path = PathUtils.joinPath(externalDir.getParent(), "");
            }
        }
        return path;
    }

    private static final String getFallbackDataDir() {
        // Builds <external storage>/Android/data/<package>/ with a trailing separator.
        String path = PathUtils.joinPath(DeviceUtils.getExternalStoragePath(), "Android");
        StringBuilder sb = new StringBuilder(path);
        sb.append(File.separator).append("data").append(File.separator)
        .append(BrataVioApp.getInstance().getContext().getPackageName()).append(File.separator);
        return sb.toString();
    }

    public final static int getInstallSource() {
        int ret = 0;

        Context cxt  = BrataVioApp.getInstance().getContext();
        PackageManager manager = cxt.getPackageManager();
        String installer = manager.getInstallerPackageName(cxt.getPackageName());
        // Only these two installer names yield 1; a null installer (none recorded) or any other
        // name yields 0.
        if (installer != null && (installer.equals("com.google.android.feedback") || installer.equals("com.android.vending")))
            ret = 1;
        return ret;
    }

    public final static int getVersionCode() {
        int ret = 0;
        // A NameNotFoundException is swallowed, leaving the result at 0.
        try {
            ret = BrataVioApp.getInstance().getContext().getPackageManager()
            .getPackageInfo(BrataVioApp.getInstance().getContext().getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {
        }
        return ret;
    }

    public final static String getPackageName() {
        return BrataVioApp.getInstance().getContext().getPackageName();
    }
}
