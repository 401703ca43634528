/*
 * Shows help, support and about pages in a titles list, with a help mode that hides the title bar
 * and the titles list. toggleHelp flips helpShown and applies it through setChromeVisible, and
 * Back first leaves help mode before leaving the activity. refreshLayout rebuilds the menu.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.HelpFragment;
import com.bratavio.platform.components.tablet.activities.fragments.SupportFragment;
import com.bratavio.platform.components.tablet.activities.fragments.HelpAboutFragment;
import com.bratavio.platform.ui.UiHelpers;

/**
 * The activity used to display help.
 * 
 */
public class ScrHelp extends TabletMenuActivity
{
	/**
	 * True while the title bar and titles list are hidden.
	 */
	public boolean helpShown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_help);
		if (savedInstanceState == null)
			SettingsListFragment.addTo(fragmentManager, getResources().getStringArray(R.array.tablet_titles_help), HelpFragment.class, SupportFragment.class, HelpAboutFragment.class);
		UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
	}	
	
	public final void toggleHelp()
	{
		helpShown  = ! helpShown;
		setChromeVisible(helpShown);
	}		
	
	// Hides the title bar and titles list when true, shows them otherwise
	public final void setChromeVisible(final boolean visible)
	{
		// With visible false, the views are set to VISIBLE; with true, they are set to GONE.
		int visibility = View.VISIBLE;
		if (visible)
		{
			visibility  = View.GONE;
		}
		
		View titleBar = findViewById(R.id.rl_title_bar);
		titleBar.setVisibility(visibility);
		
		View titles = findViewById(R.id.titles);
		titles.setVisibility(visibility);
	}	
	
	@Override
	public void onBackPressed()
	{
		// When help mode is on, Back only restores the title bar and titles list.
		if (helpShown) 
		{
			toggleHelp();
		} else 
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public final void refreshLayout()
	{
		setupMenu();
	}
}
