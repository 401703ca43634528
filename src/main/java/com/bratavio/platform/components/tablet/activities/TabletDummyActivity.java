/*
 * Activity that takes a package name from the "pkg" extra and opens the system screen for that
 * package's active device admin. When the user returns, it checks again and starts the uninstall
 * prompt if the package no longer holds device admin. It always finishes after that result.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;

import java.util.ArrayList;
import java.util.List;

public class TabletDummyActivity extends android.support.v7.app.ActionBarActivity {

	/**
	 * Kept as a field because onActivityResult needs the same package after the settings screen
	 * returns.
	 */
	private String packageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageName = getIntent().getStringExtra("pkg");

		// Opens the settings screen for the package's active device admin
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.DeviceAdminAdd");
		// When the package has no active admin, this extra is null.
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, findDeviceAdmin(packageName));
		startActivityForResult(intent, 7000);
	}

	/**
	 * Returns the first active admin whose package matches, ignoring case. It returns null when
	 * none matches, when the list is null, or when the lookup throws.
	 */
	private static ComponentName findDeviceAdmin(String packageName) {
		Context context = BrataVioApp.getInstance()
				.getContext();

		try {
			List<ComponentName> admins = new ArrayList<ComponentName>();
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			admins = devicePolicyManager.getActiveAdmins();
			if (admins != null) {
				for (int i = 0; i < admins.size(); i++) {
					ComponentName componentName = admins.get(i);
					if (packageName
							.equalsIgnoreCase(componentName.getPackageName())) {
						return componentName;
					}
				}
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5, " ", e);
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Once the package is no longer a device admin, offer to uninstall it
			if (requestCode == 7000
					&& findDeviceAdmin(packageName) == null) {

				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
				uninstallIntent.setData(Uri.fromParts("package", packageName,
						null));
				uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(uninstallIntent, 1);
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5, " ", e);
		}
		finish();
	}

}
