/*
 * Counts installed packages that hold a given permission and pass the store's relevance check,
 * rebuilding the store's list of app entries on each call. The constructor creates the shared
 * PrivacySettings instance if none exists yet. The static toggle switches tracker flag 20;
 * enabling also schedules an expiry, and service 5 is notified when manual is 0.
 */
package com.bratavio.platform.privacy2;

import android.content.pm.PackageInfo;

import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

/**
 * Counts installed apps that hold a given permission.
 */

public final class InstalledAppsHelper {
	public SmsStore store;
	PrivacySettings settings;
	
	public InstalledAppsHelper() {
		store = new SmsStore();
		if (PrivacySettings.instance == null) {
			PrivacySettings.instance = new PrivacySettings();
		}
		settings = PrivacySettings.instance;
	}
	
	public static boolean isEnabled() {
	      return BrataVioApp.getInstance().getActivityTracker().isEnabled(20);
	  }
	
	  public static void setEnabled(boolean enabled, int manual) {
	      if (!enabled) {
	      	BrataVioApp.getInstance().getActivityTracker().disable(20);
	      } else {
	      	// The expiry is an absolute time: the current time plus a fixed offset in
	      	// milliseconds.
	      	long expiry = java.lang.System.currentTimeMillis() + 1296000000L;
	      	new ExpiryWindow();
	      	ExpiryWindow.schedule(expiry, 0);
	      	BrataVioApp.getInstance().getActivityTracker().enable(20);
	      }
	      if (manual == 0) {
	      	BrataVioApp.getInstance().getService(5).notify(64, null);
	      }
	  }
	  
	  
	  public final int countMatching(Permission permission) {
		  SmsStore store = this.store;
		  int lengthOfTotalAppWithPermission = 0;
		  // The package list is fetched again on every call, so the count reflects what is
		  // installed now.
		  store.packages = store.packageManager.getInstalledPackages(0);
		  if (store.appInfos != null) store.appInfos.clear();
		  // The list is replaced on every call, so entries from earlier calls never build up.
		  store.appInfos = new ArrayList<AppInfo2>();
		  for (int i = 0; i < store.packages.size(); i++) {
		  	PackageInfo packageInfo = (PackageInfo)store.packages.get(i);
		  	if (store.hasPermission(permission, packageInfo.packageName) && store.isRelevant(packageInfo)) {
		  		int index = SmsStore.indexOf(store.appInfos, store.findAppInfo(packageInfo.packageName));
		  		if (index == -1) {
		  			// The count goes up for every new package, including ones whose AppInfo2
		  			// reports notFound and is never added, so it can exceed the list size.
		  			lengthOfTotalAppWithPermission += 1;
		  			AppInfo2 appInfo = new AppInfo2(packageInfo.packageName);
		  			if (!appInfo.notFound) {
		  				store.appInfos.add(appInfo);
		  			}
		  		} else {
		  			  // A package that is already listed is not counted again; its label is
		  			  // appended to the existing entry, separated by a comma.
		  			  store.appInfos.get(index).label = ((AppInfo2)store.appInfos.get(index)).label.concat("," + packageInfo.applicationInfo.loadLabel(store.packageManager).toString());
		  		}
		  	}
		  }
		  return lengthOfTotalAppWithPermission;
	  }
	  
	  public final boolean hasPermission(Permission permission, String s) {
		  return store.hasPermission(permission, s);
	  }
}
