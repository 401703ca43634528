/*
 * Tablet screen for antivirus settings: it runs the inherited protection-dialog check, sets the
 * layout, adds a SettingsListFragment built from the antivirus titles array and five settings
 * fragment classes, applies the patterned background and then sets up the menu.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.AdvancedProtectionFragment;
import com.bratavio.platform.components.tablet.activities.fragments.QuarantineListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.AvExclusionFragment;
import com.bratavio.platform.components.tablet.activities.fragments.ScanSettingsFragment;
import com.bratavio.platform.components.tablet.activities.fragments.VirusProtectionFragment;
import com.bratavio.platform.ui.UiHelpers;

public class ScrAntivirusSettings extends TabletMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		showProtectionDialogIfNeeded();
		// load the layout
		setContentView(R.layout.tablet_antivirus_settings);
		// Only on a fresh start; a recreated activity gets its list back from the fragment
		// manager, so adding it again would duplicate it.
		if (savedInstanceState == null)
			SettingsListFragment.addTo(fragmentManager, getResources().getStringArray(R.array.tablet_titles_antivirus), ScanSettingsFragment.class, VirusProtectionFragment.class, AdvancedProtectionFragment.class, QuarantineListFragment.class, AvExclusionFragment.class);
		UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
		// Runs last, after the layout and list fragment are in place.
		setupMenu();
	}
}
