package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.ContactListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.FragmentHooks;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.CallBlockSettingsFragment;
import com.bratavio.platform.components.tablet.activities.fragments.CallBlockReportFragment;
import com.bratavio.platform.ui.UiHelpers;

/**
 * The activity used to display Call Block settings.
 * 
 */
public class ScrCallBlockSettings extends TabletMenuActivity
{
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showProtectionDialogIfNeeded();
		setContentView(R.layout.tablet_call_block_settings);
		if (savedInstanceState == null)
			SettingsListFragment.addTo(fragmentManager, getResources().getStringArray(R.array.tablet_titles_call_block), CallBlockReportFragment.class, CallBlockSettingsFragment.class, ContactListFragment.class);
		// rl_root exists only after setContentView, so the background must be applied after it.
		UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
		setupMenu();
	}
	

	/** The call open in the details dialog is shared by the blocked-call list in containerId. */
	@Override
	public void shareReport(int containerId)
	{
		((FragmentHooks) fragmentManager.findFragmentById(containerId)).onShareSingle();
	}

	/** The action of the call details dialog (block or unblock the caller) was chosen. */
	@Override
	public void onDetailsConfirmed(int containerId)
	{
		((FragmentHooks) fragmentManager.findFragmentById(containerId)).onContactAction();
	}

	/** Deleting the checked calls or black-list numbers was confirmed; the request id is the list's container. */
	@Override
	public void onDialogPositiveClick(int requestId)
	{
		((FragmentHooks) fragmentManager.findFragmentById(requestId)).onDeleteSelected();
	}
}
