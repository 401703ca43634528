/*
 * Tablet screen that lists the anti-theft settings pages and, on entry, may show one setup or
 * recovery dialog chosen from static AntiTheftController flags. onCreate skips the dialogs when
 * the "setupFlag" extra, antiTheftActive or simChangeAlert is set; otherwise the first matching
 * branch of the if-chain decides. isSavedState and isDestroyed record whether the activity is
 * leaving after a state save, and onDestroy and onBackPressed use that to either clear the
 * controller flags or set simChangeAlert so a recreated instance returns early.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.SimContactFragment;
import com.bratavio.platform.components.tablet.activities.fragments.SecurityQuestionFragment;
import com.bratavio.platform.components.tablet.activities.fragments.BlockedScreenSettingsFragment;
import com.bratavio.platform.components.tablet.activities.fragments.TrustedSimListFragment;
import com.bratavio.platform.components.tablet.activities.fragments.RemoteWipeFragment;
import com.bratavio.platform.components.tablet.activities.fragments.LockRemotelyFragment;
import com.bratavio.platform.components.tablet.activities.fragments.GpsSettingsFragment;
import com.bratavio.platform.components.tablet.activities.fragments.AntiTheftAdminFragment;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.tools.update.AnswerQuestionsDialogFragment;
import com.bratavio.platform.tools.update.AtChangeQuestionsDialog;
import com.bratavio.platform.tools.update.ChangeSecretCodeDialog;
import com.bratavio.platform.tools.update.ConfirmDialogFragment2;
import com.bratavio.platform.tools.update.RecoveryCodeDialog;
import com.bratavio.platform.tools.update.WebViewDialog;
import com.bratavio.platform.utils.ServerLinks;

public class ScrAntitheftSettings extends TabletMenuActivity
{
	/**
	 * True from onSaveInstanceState until the next onResume.
	 */
	private boolean isSavedState = false;
	/**
	 * Once set, keeps onResume from clearing isSavedState.
	 */
	private boolean isDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		showProtectionDialogIfNeeded();
		setContentView(R.layout.tablet_at_settings);
		// Only on a fresh start; after recreation the fragment manager restores the list, so
		// adding it again would duplicate it.
		if (savedInstanceState == null)
			SettingsListFragment.addTo(fragmentManager, getResources().getStringArray(R.array.tablet_titles_antitheft), SimContactFragment.class, GpsSettingsFragment.class, LockRemotelyFragment.class, RemoteWipeFragment.class, TrustedSimListFragment.class, BlockedScreenSettingsFragment.class, AntiTheftAdminFragment.class, SecurityQuestionFragment.class);
		UiHelpers.setPatternBackground(findViewById(R.id.rl_root));
		
		boolean isAntiTheftActive = AntiTheftController.antiTheftActive;
		
		// Any of these skips every dialog below.
		if(getIntent().getBooleanExtra("setupFlag", false)  || isAntiTheftActive || AntiTheftController.simChangeAlert )
			return;
		
					// Branch order decides the dialog: with uninstallProtection true and
					// bootCompleted false, the answer-questions dialog is shown and later branches
					// are not checked.
					if ( !AntiTheftController.uninstallProtection) 
				  {
						new ConfirmDialogFragment2().show( mFragments, "dlgAtSettingsProtectedPassword");
			  }
					else if ( !AntiTheftController.bootCompleted ) 
				  {
						new AnswerQuestionsDialogFragment().show(mFragments, "DlgAtAnswerQuestion");
				  } 
					else if ( AntiTheftController.locationTracking ) {
						RecoveryCodeDialog rcdf = new RecoveryCodeDialog();
						rcdf.setMode(16);
						rcdf.show(mFragments, "DlgFrgAtRecoveryCode");
				
				  } else if (!AntiTheftController.wipeOnSimChange) {
						ChangeSecretCodeDialog cscdf = new ChangeSecretCodeDialog();
						cscdf.init();
						cscdf.show(mFragments, "DlgAtChangeSecretCode");
				 
				  } else if ( ! AntiTheftController.useLocalStore ) {
					  AtChangeQuestionsDialog acqd = new AtChangeQuestionsDialog();
					  // The pending SMS text is trimmed before being handed to the dialog as extra
					  // info.
					  acqd.setExtraInfo(AntiTheftController.pendingSmsText.trim());
					  acqd.show(mFragments, "DlgAtSecurityQuestion");
				 
				  } else if ( !AntiTheftController.sirenEnabled ) {
						RecoveryCodeDialog rcdf = new RecoveryCodeDialog();
						rcdf.setMode(16);
						rcdf.show(mFragments, "DlgFrgAtRecoveryCode");
						
						// In this branch two dialogs are shown together: the recovery code dialog
						// and a web view loading the recovery code URL.
						WebViewDialog dwvdf = new WebViewDialog();
						dwvdf.init();
						dwvdf.setUrl(ServerLinks.getRecoveryCodeUrl());
						dwvdf.show(mFragments, "DlgAtWebView");
						
				  }
					
		}
	 @Override
		protected void onSaveInstanceState(Bundle outState) 
		{
			super.onSaveInstanceState(outState);
			isSavedState = true;
		}
	 
	 @Override
		protected void onDestroy() 
		{
			super.onDestroy();
			isDestroyed = true;
			// No saved state: reset the anti-theft flags
			if (!isSavedState)
			  {
				AntiTheftController.antiTheftActive = false;
				AntiTheftController.simChangeAlert = false;
				
			  }
			// State was saved: keep the recreated activity from showing the dialog again
			else
			{
				AntiTheftController.simChangeAlert = true;
				
			}
		}
	 
	 @Override
		public void onBackPressed()
		{
			super.onBackPressed();
			// Marks the activity as leaving so a later onResume does not reset isSavedState.
			isDestroyed = true;
			// No saved state: reset the anti-theft flags
			if (!isSavedState)
			  {
				AntiTheftController.antiTheftActive = false;
				AntiTheftController.simChangeAlert = false;
				
			  }
			// State was saved: keep the recreated activity from showing the dialog again
			else
			{
				AntiTheftController.simChangeAlert = true;
				
			}
		}
	 
	 @Override
		protected void onResume() 
		{
			super.onResume();
			// Resuming after a save clears the flag, so a later destroy counts as a real exit and
			// resets the controller flags.
			if (!isDestroyed) isSavedState = false;
		}

}
