package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;

/**
 * Settings screen for the antivirus options. The shared views are built by setupViews.
 */
public class ScrAntivirusSettings extends TabletMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// load the layout
		setContentView(R.layout.tablet_antivirus_settings);
		UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
		setupMenu();
	}
}
