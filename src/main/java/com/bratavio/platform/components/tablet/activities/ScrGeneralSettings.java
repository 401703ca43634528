/*
 * Shows general settings after checking whether the protection dialog must appear. On first
 * creation it adds a SettingsListFragment holding the general titles array and
 * PasswordSettingsFragment, then sets the pattern background and menu.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.PasswordSettingsFragment;
import com.bratavio.platform.ui.UiHelpers;

/**
 * The activity used to display General settings.
 * 
 */
public class ScrGeneralSettings extends TabletMenuActivity
{	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showProtectionDialogIfNeeded();
		setContentView(R.layout.tablet_general_settings);
		// This is skipped on recreation, because restored fragments are already present.
		if (savedInstanceState == null)
			SettingsListFragment.addTo(fragmentManager, getResources().getStringArray(R.array.tablet_titles_general), PasswordSettingsFragment.class);
		UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
		setupMenu();
	}		
}
