/*
 * Builds snapshots of installed or running Android apps from the PackageManager: package name,
 * label, APK path, APK size, uid, and the system and external-storage flags. Static methods get
 * the context from BrataVioApp on each call, query the PackageManager or ActivityManager, and fill
 * instances through the private no-argument constructor. The public constructors look up a single
 * package or copy an existing snapshot. Equality and hashing rest on packageName alone, so sets
 * and maps treat two snapshots of the same package as one entry.
 */
package com.bratavio.platform.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.Prioritized;
import com.bratavio.platform.R;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfo2 implements Prioritized {
	@Override
	final public int getPriority() {
		return 3;
	}

	public int category;
	public boolean isFlagged;
	public long userId;
	/**
	 * Set only by the String constructor when the package lookup fails; every other field then
	 * keeps its default except packageName.
	 */
	public boolean notFound;
	public String label;

	public String sourcePath;
	public String packageName;
	/**
	 * Byte length of the APK at sourcePath; File.length gives 0 when the file is missing or can't
	 * be read.
	 */
	public long fileSize;
	public int processId;
	public boolean isEnabled;
	public boolean isDebuggable;
	public boolean isSystem;

	private AppInfo2() {

	}

	/**
	 * Copies eight fields; category, processId, isEnabled and isDebuggable are left at their
	 * defaults.
	 */
	public AppInfo2(AppInfo2 app) {
		this.label = app.label;
		this.sourcePath = app.sourcePath;
		this.packageName = app.packageName;
		this.fileSize = app.fileSize;
		this.isSystem = app.isSystem;
		this.isFlagged = app.isFlagged;
		this.notFound = app.notFound;
		this.userId = app.userId;
	}

	public AppInfo2(String packageName) {
		this.packageName = packageName;
		try {
			final PackageManager pm = BrataVioApp
					.getInstance().getContext().getPackageManager();
			// Flags 0 asks for no extra data; an unknown package throws NameNotFoundException,
			// which is caught below.
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);

			this.label = ai.loadLabel(pm).toString();
			this.sourcePath = ai.publicSourceDir;
			this.fileSize = (new File(ai.publicSourceDir)).length();
			this.userId = ai.uid;

			if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				this.isSystem = true;
			}

			// isFlagged mirrors FLAG_EXTERNAL_STORAGE, which marks an app installed on external
			// storage.
			if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				this.isFlagged = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			notFound = true;
		}
	}

	/**
	 * @param packageName - package for which icon must be retrieved
	 * @return icon - app icon
	 */
	public static Drawable getAppIcon(String packageName) {

		Drawable icon = null;

		try {

			final PackageManager pm = BrataVioApp
					.getInstance().getContext().getPackageManager();
			final ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);

			icon = ai.loadIcon(pm);

		} catch (PackageManager.NameNotFoundException e) {
			// Unknown packages get a placeholder drawable; if the first resource resolves to null,
			// a second one is tried.
			icon = BrataVioApp.getInstance().getContext().getResources()
					.getDrawable(R.drawable.ic_uninstalled_app);

			if (icon == null) {
				icon = BrataVioApp.getInstance().getContext().getResources()
						.getDrawable(R.drawable.phone_ic_uninstalled_app);
			}
		}
		return icon;
	}

	public static final AppInfo2[] getInstalledAppArray(
			final boolean includeSystem) {
		// Passing false keeps this app's own packages in the result, unlike
		// getInstalledPackageNames.
		final List<AppInfo2> installedApplications = listInstalledApps(
				includeSystem, false);
		return installedApplications.toArray(new AppInfo2[installedApplications
				.size()]);
	}

	public static ArrayList<AppInfo2> getRunningApps() {
		ActivityManager am = (ActivityManager) BrataVioApp.getInstance()
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> list = am
				.getRunningAppProcesses();
		ArrayList<AppInfo2> al = new ArrayList<AppInfo2>(0);

		for (int x = 0; x < list.size(); x++) {
			ActivityManager.RunningAppProcessInfo ra = list.get(x);
			PackageManager pm = BrataVioApp.getInstance().getContext()
					.getPackageManager();
			try {

				// The process name is looked up as a package name, so a process whose name differs
				// from its package, such as a ':suffix' process, fails here and is logged and
				// skipped.
				ApplicationInfo ai = pm.getApplicationInfo(ra.processName,
						PackageManager.GET_META_DATA);

				// Only non-system apps are added, so isSystem and isFlagged stay false for every
				// entry this method returns.
				if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					AppInfo2 appMonitor = new AppInfo2();

					appMonitor.packageName = ai.packageName;
					appMonitor.label = ai.loadLabel(pm).toString();
					appMonitor.sourcePath = ai.publicSourceDir;
					appMonitor.fileSize = (new File(ai.publicSourceDir))
							.length();
					appMonitor.userId = ai.uid;
					al.add(appMonitor);
				}

			} catch (PackageManager.NameNotFoundException e) {
				Logger
						.log("UTILS", 5,
								"QhApplication.getRunningApplicationsList() "
										+ ra.processName, e);
			}
		}
		return al;
	}

	public static final ArrayList<AppInfo2> listInstalledApps(
			final boolean includeSystem, final boolean excludeOwnApps) {

		final PackageManager pm = BrataVioApp.getInstance().getContext()
				.getPackageManager();

		final List<ApplicationInfo> installedApps = pm
				.getInstalledApplications(0);

		final List<AppInfo2> appList = new ArrayList<AppInfo2>(0);

		for (ApplicationInfo ai : installedApps) {

			final AppInfo2 appMonitor = new AppInfo2();

			// if system app && system apps are not needed
			if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				if (!includeSystem) {
					continue;
				}
				appMonitor.isSystem = true;
			}

			// if own apps are not needed
			if (excludeOwnApps
					&& (ai.packageName.startsWith("com.bratavio.platform") || BuildSettings
							.getBuildType() == 4
							&& ai.packageName.startsWith("com.oneassist.platform"))) {
				// && binds tighter than ||, so the first prefix is excluded whenever
				// excludeOwnApps is true, and the second prefix only when the build type is also
				// 4.
				continue;
			}

			appMonitor.packageName = ai.packageName;
			appMonitor.label = ai.loadLabel(pm).toString();
			appMonitor.sourcePath = ai.publicSourceDir;
			appMonitor.fileSize = (new File(ai.publicSourceDir)).length();
			appMonitor.userId = ai.uid;
			if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				appMonitor.isFlagged = true;
			}

			appList.add(appMonitor);

		}

		// The cast holds because appList was created as an ArrayList.
		return (ArrayList<AppInfo2>) appList;
	}

	public static final String[] getInstalledPackageNames(
			final boolean includeSystem) {
		// Own packages are excluded here, because excludeOwnApps is true.
		final List<AppInfo2> list = listInstalledApps(includeSystem, true);

		AppInfo2[] app = list.toArray(new AppInfo2[list.size()]);
		String[] names = new String[app.length];

		for (int i = 0; i < app.length; i++) {
			names[i] = app[i].packageName;
		}

		return names;
	}

	/**
	 * Stops at the first package, in PackageManager order, whose name starts with the given prefix
	 * and is not this app. Element 0 is this app's label and element 1 the matching app's label;
	 * null means nothing matched.
	 */
	public static String[] findSimilarAppLabels(String packageName) {

		final String[] packagesArray = new String[2];

		final PackageManager pm = BrataVioApp.getInstance().getContext()
				.getPackageManager();
		final String selfPkg = BrataVioApp.getInstance().getContext()
				.getApplicationContext().getPackageName();
		for (ApplicationInfo ai : pm.getInstalledApplications(0)) {

			if (ai.packageName.startsWith(packageName)
					&& !selfPkg.equals(ai.packageName)) {

				packagesArray[0] = BrataVioApp.getInstance().getContext()
						.getApplicationInfo().loadLabel(pm).toString();
				packagesArray[1] = ai.loadLabel(pm).toString();
				return packagesArray;
			}
		}

		return null;
	}

	@Override
	public int hashCode() {
		// Throws NullPointerException if packageName is null, and equals has the same requirement.
		return packageName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AppInfo2) {
			return packageName.equals(((AppInfo2) obj).packageName);
		} else {
			// Object.equals compares identity, so any argument that isn't an AppInfo2, including
			// null, gives false.
			return super.equals(obj);
		}
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(getClass()
				.getSimpleName());
		builder.append(" {");
		builder.append(" identifier=");
		builder.append(packageName);
		builder.append(" name=");
		builder.append(label);
		builder.append(" location=");
		builder.append(sourcePath);
		builder.append(" system=");
		builder.append(isSystem);
		builder.append(" }");
		return builder.toString();
	}
}
