/*
 * Picks the one screen to show on launch from the device and app state held by the application's
 * DeviceInfo. On a build where isBuildTargetTwo is true it opens Tabsec and closes at once.
 * Otherwise onCreate calls routeToNextScreen only on a fresh start, because
 * onRetainCustomNonConfigurationInstance returns true and that retained value stops a second
 * routing after a configuration change. Screens opened for a result report back through
 * onActivityResult, which routes again with their extras on RESULT_OK and closes the launcher on
 * any other result.
 */
package com.bratavio.platform.components.phone.activities;

import android.content.Intent;
import android.os.Bundle;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.Tabsec;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.DeviceUtils;

public class ScrPhoneLauncher extends PhoneActivity
{

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (BuildSettings.isBuildTargetTwo())
		{
			startActivity(new Intent(this, Tabsec.class));
			finish();
			return;
		}
		Object launchState = getLastCustomNonConfigurationInstance();
		// The retained value is null on a fresh start and true after a configuration change such
		// as rotation, so routing runs once per launch rather than once per recreation.
		if (launchState == null || !((Boolean)launchState))
		{
			Bundle extras = getIntent().getExtras();
			routeToNextScreen(extras);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public final Object onRetainCustomNonConfigurationInstance()
	{
		return true;
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The request code is not checked, so results from request code 0 and 100 are handled the
		// same way.
		if (resultCode == RESULT_OK)
		{
			routeToNextScreen(data == null ? null : data.getExtras());
		}
		else
		{
			finish();
		}
	}
		
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// This flag lets onRestoreInstanceState tell that the state bundle was written by this
		// activity.
		outState.putBoolean("savedInstance", true);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.getBoolean("savedInstance", false))
		{
			// When the device setting to always finish activities is on, a restored launcher
			// closes instead of staying as an empty screen.
			if (DeviceUtils.isAlwaysFinishActivitiesEnabled())
			{
				if (!isFinishing() || !isDestroyed())
				{
					finish();
				}
			}
		}
	}
	
	/**
	 * The checks run in a fixed order and the first match wins; for example, with network
	 * available, device locked, not rooted and no anti-theft setup, a granted permission opens
	 * ScrUpgradeComplete. Branches that use startActivityForResult keep the launcher alive so
	 * onActivityResult can route again, while both dashboard branches finish it.
	 */
	private void routeToNextScreen(Bundle extras)
	{
		DeviceInfo deviceInfo = BrataVioApp.getInstance().getDeviceInfo();
		if (!deviceInfo.isNetworkAvailable())
		{
			AppInfo2.findSimilarAppLabels("com.bratavio.platform");
			Intent intent = new Intent(this, ScrLicenseAgreement.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 0);
		}
		else if (!deviceInfo.isLocked())
		{
			Intent intent = new Intent(this, ScrRegistationHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 0);
		}
		else if (deviceInfo.isRooted())
		{
			Intent intent = new Intent(this, ScrPhoneDashboardHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
		else if (BrataVioApp.getInstance().isAntiTheftSetup())
		{
			Intent intent = new Intent(this, ScrUpgradeSetup.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("showAntitheftSetup", true);
			startActivityForResult(intent, 100);
		}
		else if (deviceInfo.isPermissionGranted())
		{
			Intent intent = new Intent(this, ScrUpgradeComplete.class);
			startActivityForResult(intent, 0);
		}
		else if (BrataVioApp.getInstance().isApplicationExpired() &&
				deviceInfo.isBootCompleted())
		{
			Intent intent = new Intent(this, ScrUpgradeSetup.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("isAppExpired", true);
			startActivityForResult(intent, 100);
		}
		else
		{
			Intent intent = new Intent(this, ScrPhoneDashboardHome.class);
			// Extras from the launching intent or from a finished screen go on to the dashboard;
			// only when there are none is the tutorial flag set.
			if (extras != null)
			{
				intent.putExtras(extras);
			}
			else
			{
				intent.putExtra("showtutorialifneeded", true);
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
