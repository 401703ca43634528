/*
 * Shows firewall settings after checking whether the protection dialog must appear. On first
 * creation it adds a SettingsListFragment with AppControlFragment, and each onCreate stores the
 * installed package list in a static field. onStop unregisters AppNameResolver from the
 * application context.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.AppControlFragment;
import com.bratavio.platform.firewall.AppNameResolver;
import com.bratavio.platform.ui.UiHelpers;

import java.util.List;

/**
 * The activity used to display Firewall settings.
 * 
 */

public class ScrFwSettings extends TabletMenuActivity
{
    /**
     * Replaced on every onCreate and shared by all instances, so the most recent activity's list
     * is the one kept.
     */
    public static List<PackageInfo> installedPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	showProtectionDialogIfNeeded();
	setContentView(R.layout.tablet_fw_settings);
	if (savedInstanceState == null)
		SettingsListFragment.addTo(fragmentManager, getResources().getStringArray(R.array.tablet_titles_firewall), AppControlFragment.class);
	UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
	final PackageManager packageManager = this.getPackageManager();
	// Flag 0 requests only basic package information.
	installedPackages = packageManager.getInstalledPackages(0);
	setupMenu();
    }

    @Override
    protected void onStop()
    {
	AppNameResolver.unregister(this.getApplicationContext());
	super.onStop();
    }

}
