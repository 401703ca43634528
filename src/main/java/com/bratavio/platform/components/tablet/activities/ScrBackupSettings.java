/*
 * Shows backup settings as a titles list with detail panes, after checking whether the protection
 * dialog must appear. On first creation, SettingsListFragment receives the backup titles array and
 * two detail fragment classes.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.BackupFragment;
import com.bratavio.platform.components.tablet.activities.fragments.BackupSettingsFragment;
import com.bratavio.platform.ui.UiHelpers;

/**
 * The activity used to display Backup settings.
 * 
 */
public class ScrBackupSettings extends TabletMenuActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);
		showProtectionDialogIfNeeded();
		setContentView(R.layout.tablet_backup_settings);
		// This is skipped on recreation, because the fragment manager restores fragments added
		// earlier and adding them again would duplicate them.
		if (savedInstanceState == null)
			SettingsListFragment.addTo(fragmentManager, getResources().getStringArray(R.array.tablet_titles_backup), BackupFragment.class, BackupSettingsFragment.class);
		UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
		setupMenu();
	}	
}
