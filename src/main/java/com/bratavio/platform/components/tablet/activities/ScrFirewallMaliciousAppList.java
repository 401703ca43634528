/*
 * Lists the apps recorded in FirewallReceiver.blockedApps, where each entry is an int pair: the
 * uid and a second value passed to AppInfo. For each uid, onCreate calls getLabelForUid, which
 * also fills the shared appIcon field. The icon is therefore read right after the label call for
 * the same uid. Entries with uid -99 or the initial "" label are skipped. Uid 1000 becomes a
 * "System Apps" row, labels containing a comma get a group icon, and all others use the resolved
 * icon.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.components.receivers.FirewallReceiver;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.firewall.AppInfo;
import com.bratavio.platform.firewall.AppInfoHelper;
import com.bratavio.platform.firewall.AppListAdapter;
import com.bratavio.platform.firewall.AppNameResolver;

import java.util.ArrayList;

/**
 * The activity used to display Firewall Malicious App List.
 * 
 */

public class ScrFirewallMaliciousAppList extends TabletActivity 
{
	ListView listView;
	public Drawable appIcon;
	public PackageManager packageManager;
	AppListAdapter adapter;
	AppInfoHelper appFetcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_fw_maliciousapplist_content);
		this.setTitle("Acme Firewall: Blocked Apps Report.");
		appFetcher = new AppInfoHelper();
		packageManager = getPackageManager();
		listView = (ListView) findViewById(R.id.listView1);
		ArrayList<AppInfo> appArrayList = new ArrayList<AppInfo>();
		AppNameResolver.register(BrataVioApp.getInstance().getContext());

		// A null array shows an empty list.
		if(FirewallReceiver.blockedApps==null)
		{
		}
		else
		{
			for (int[] app : FirewallReceiver.blockedApps)
			{
				String appName = getLabelForUid(app[0]);
				if(app[0]== -99 || appName == "" ) {	                        
				}
				else if(app[0]==1000)
				{                	 
					appArrayList.add(new AppInfo(R.drawable.ic_android_apps, "System Apps","" + app[0], app[1]));
				}
				else if(appName.contains(","))
				{
					appArrayList.add(new AppInfo(R.drawable.tablet_ic_app_group, appName, "" + app[0], app[1]));
				}
				else 
				{
					appArrayList.add(new AppInfo(appIcon, appName, "" + app[0], app[1]));                    
				}
			}
		}

		adapter = new AppListAdapter(this, appArrayList);
		listView.setAdapter(adapter);   

	}

	/**
	 * Builds a label for a uid and stores the icon in appIcon as a side effect. Uid 1000 returns
	 * "System Apps" and -99 returns "System". Any other uid uses the first package for that uid.
	 * If the lookup fails, for example when no package is found, the exception is logged and "" is
	 * returned with appIcon null.
	 */
	private String getLabelForUid(int uid){
		String appLabel = "";
		// Cleared first, so a failed lookup cannot reuse the icon from the previous uid.
		appIcon = null;
		String[] packageName = packageManager.getPackagesForUid(uid);
		if(uid==1000)
			return "System Apps";
		else if(uid== -99)
			return "System";

		try{
			PackageInfo pi = packageManager.getPackageInfo(packageName[0], PackageManager.GET_SIGNATURES);
			appLabel = (String) pi.applicationInfo.loadLabel(packageManager);
			appIcon = pi.applicationInfo.loadIcon(packageManager);
		}
		catch (Exception e)
		{
			Logger.log("GENERAL", 5, " ", e);
		}
		return appLabel;
	}
}
