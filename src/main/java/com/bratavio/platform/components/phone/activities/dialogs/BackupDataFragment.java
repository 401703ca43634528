/*
 * Backup screen on top of BackupRestoreFragment. onResume fills the headers and adds the
 * auto-backup frequency label when backup is enabled. Pressing OK runs three checks in order: the
 * enabled check, then the battery warning, then the space warning. Each warning dialog's answer
 * resumes the chain in the result overrides. When the chain finishes, updateBatteryStatus copies
 * the checked states into the static BackupController2.backupSelection array and posts message 112
 * to the SettingsHolder handler. If media are checked and StatusChecker.isActive(1) is false, a
 * Wi-Fi prompt (request 777) comes first.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.platform.R;
import com.bratavio.platform.backup.AutoBackupSchedule;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupQueue;
import com.bratavio.platform.backup.ScheduleEntry;
import com.bratavio.platform.status.StatusChecker;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PasswordFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.WifiBackupFragment;
import com.bratavio.platform.components.phone.activities.settings.SettingsHolder;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.utils.AppPrefs;

public class BackupDataFragment extends BackupRestoreFragment {
	
	/**
	 * Built around the shared SettingsHolder instance. onInitViews calls loadState on it, and
	 * onResume reads isBackupEnabled from it.
	 */
	private BackupController2 helper = new BackupController2(SettingsHolder.getInstance());
	/**
	 * Refreshed on every onResume. Null leaves the header without a frequency label.
	 */
	private ScheduleEntry schedule = null;
	
	@Override
	protected final void onInitViews()    
	{
	        super.onInitViews();
	        // Stores this fragment in the SettingsHolder singleton's currentFragment field before
	        // the backup state is loaded.
	        SettingsHolder.getInstance().currentFragment = this;
	        helper.loadState();
	}
    
	@Override
    public void onStart() 
	{
		super.onStart();
		setTitle (R.string.phone_title_backup_data);
    }
    
	@Override
    public void onResume() 
	{
		super.onResume();

		schedule = AutoBackupSchedule.getInstance().getSettings();
		View v = getView();

		TextView tvHeader = (TextView) v.findViewById(R.id.tvAutoBackupHeader); 
		// Fills the header first with an empty label. Disabled backup, a null schedule, or a
		// frequency outside 0 to 4 then still gets the header text.
		tvHeader.setText(String.format(getString(R.string.phone_title_sd_bkp_info), ""));
		if (helper.isBackupEnabled() && (schedule != null)) 
		{
			// 0 is when charging, 1 daily, 2 weekly, 3 monthly and 4 fortnightly. For example,
			// frequency 2 formats the header with the weekly label.
			switch (schedule.frequency)
			{
			case 0:
				tvHeader.setText(String.format(getString(R.string.phone_title_sd_bkp_info), getString(R.string.phone_lbl_sd_when_charging)));
				break;
			case 1:
				tvHeader.setText(String.format(getString(R.string.phone_title_sd_bkp_info), getString(R.string.phone_lbl_sd_daily)));
				break;
			case 2:
				tvHeader.setText(String.format(getString(R.string.phone_title_sd_bkp_info), getString(R.string.phone_lbl_sd_weekly)));
				break;
			case 3:
				tvHeader.setText(String.format(getString(R.string.phone_title_sd_bkp_info), getString(R.string.phone_lbl_sd_monthly)));
				break;
			case 4:
				tvHeader.setText(String.format(getString(R.string.phone_title_sd_bkp_info), getString(R.string.phone_lbl_sd_fortnightly)));
				break;
			}			
		}

		TextView txtHeader = (TextView) v.findViewById(R.id.tvSettingsHeader);
		txtHeader.setText(R.string.phone_lbl_sd_bkp_data_header);

		((Button)v.findViewById(R.id.btnOk)).setText(R.string.phone_title_backup_data);
		// Clicks on this view reach onClick, which opens the secure data info screen through
		// updateTotals.
		View selectAll = v.findViewById(R.id.viewAction);
		selectAll.setOnClickListener(this);
	}
	
	@Override
	public final String getScreenName()
	{
		return getString(R.string.phone_ga_bkup_backup_screen);
	}
	
	/**
	 * Logs the start-backup event and checks isEnabled(2) again. It then writes 1 for each checked
	 * entry and 0 for each unchecked one into the static backupSelection array, so that array
	 * needs at least as many slots as getCheckedStates returns.
	 */
	private void updateBatteryStatus()
	{
		AnalyticsTracker.getInstance().sendEvent("SecureData","Clicked",getString(R.string.phone_ga_bkup_start_backup));
		
		BackupController2 backupHelper = new BackupController2(); 
		if(backupHelper.isEnabled(2))
		{
			boolean selection[] = getCheckedStates();
			for(int i = 0; i < selection.length; i++)
				BackupController2.backupSelection[i] = selection[i] ? 1 : 0;
			
			// Posted only after every selection slot has been written.
			SettingsHolder.getInstance().handler.sendEmptyMessage(112);
		}
	}
	
	@Override
	protected final void onOkClicked()
	{
		// The checks run as enabled, battery, then space. A warning that is shown ends this call.
		// onBatteryDialogResult repeats the space check before starting, which keeps the same
		// order.
		BackupController2 backupHelper = new BackupController2(); 
		if (!backupHelper.isEnabled(2))
			return;

		//check for battery capacity
		if (showBatteryWarningIfLow(R.string.phone_msg_sd_bkp_error_battery_details, 
					R.string.phone_lbl_sd_bkp_error_battery_btn_left, 
					R.string.phone_lbl_sd_bkp_error_battery_btn_right))
			return;
		
		//check for available space
		if (showSpaceWarningIfLow(R.string.phone_title_sd_bkp_error_space, 
				R.string.phone_msg_sd_bkp_error_space, 
				R.string.phone_msg_sd_bkp_error_space_details))
			return;
		
		updateBatteryStatus();
	}

	@Override
	protected final int getErrorTitleId()
	{
		return R.string.phone_title_sd_bkup_backup_on_cloud;
	}
    
    @Override
    public void onClick(View v) {
        // viewAction opens the info screen. OK takes the Wi-Fi prompt path only if
        // StatusChecker.isActive(1) is false and at least one media type is checked. Anything else
        // goes to the base class.
        int id = v.getId();
        if (id == R.id.viewAction)
        {
            updateTotals();
        }
        else if (id == R.id.btnOk && !StatusChecker.isActive(1) && (isPicturesChecked() || isMusicChecked() || isVideosChecked()))
        {
			Fragment prompt = Fragment.instantiate(getActivity(), WifiBackupFragment.class.getName(), null);
			// Request code 777 is the one onOtherResult checks for.
			prompt.setTargetFragment(this, 777);
			showDialog(prompt);
        }
        else
        	super.onClick(v);
    }
    
    @Override
    protected final void onOtherResult(int requestCode, int resultCode) 
    {
		// Any other request or result code does nothing. After RESULT_OK the flagged media are
		// unchecked, so the continued OK handling covers only the remaining items.
		if (requestCode == 777)
		{
			switch (resultCode)
			{
			case Activity.RESULT_OK:
				AnalyticsTracker.getInstance().sendEvent("SecureData","Clicked",getString(R.string.phone_ga_bkup_backup_on_wifi));
				
				if (isPicturesChecked())
				{
					// Each checked media type is marked for backup over Wi-Fi only (1, 2, 4) and left
					// out of this run.
					BackupController2.setBackupFlag(1);
					uncheckPictures();
				}
				
				if (isMusicChecked())
				{
					BackupController2.setBackupFlag(2);
					uncheckMusic();
				}
				
				if (isVideosChecked())
				{
					BackupController2.setBackupFlag(4);
					uncheckVideos();
				}
				
				// Initialised, then emptied, before the backup continues.
				BackupQueue.init();
				BackupQueue.clear();
				// falls through: both results continue with the regular OK handling
	        case 100:
	            // Calls super.onClick so this override's Wi-Fi check is bypassed. For result 100
	            // the media stay checked, so going through this.onClick would open the prompt
	            // again. getView must not be null here.
	            super.onClick(getView().findViewById(R.id.btnOk));
		        break;
			}
		}
    }
	    
	@Override
	protected final void onDialogIntentResult(int resultCode, Intent data) {
		// RESULT_CANCELED with null data does nothing. With data, a false or absent failure extra
		// resets the selections and reloads; a true extra shows the error dialog.
		switch (resultCode)
	    {
	    case Activity.RESULT_OK:
	    	// Marks BackupManager as active before the views are reloaded.
	    	BackupManager.active = true;
    		onInitViews();
	    	break;

	    case Activity.RESULT_CANCELED:
	        if (data != null)
	        {
	            if (!data.getBooleanExtra("resultextraisfailure", false))
	            {
	            	resetSelections();
	                onInitViews();
	                break;
	            }
	            else
	                showErrorDialog();
	        }
	        break;
	    }
	}

	@Override
	protected final void onBatteryDialogResult(int resultCode) 
	{
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			// Confirming the battery dialog goes on to the space check, then the backup.
			if (!showSpaceWarningIfLow(R.string.phone_title_sd_bkp_error_space, 
					R.string.phone_msg_sd_bkp_error_space, 
					R.string.phone_msg_sd_bkp_error_space_details))
				updateBatteryStatus();
			break;
		// Declining the battery warning ends the flow with the error dialog.
		case Activity.RESULT_CANCELED:
			showErrorDialog();
			break;
		}		
	}

	@Override
	protected final void onSpaceErrorResult(int resultCode) {
		// OK reloads the views; cancel shows the error dialog. Other codes are ignored.
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			onInitViews();
			break;
		case Activity.RESULT_CANCELED:
			showErrorDialog();
			break;
		}		
	}

	@Override
	protected final void onSpaceDialogResult(int resultCode) 
	{
		switch (resultCode)
		{
		// The battery was already checked before the space warning on both paths, so OK starts the
		// backup directly.
		case Activity.RESULT_OK:
			updateBatteryStatus();
			break;
		}		
	}

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing ScrSettingsHome at the top of the
     * stack instead of stacking a new one. The fragmentclass extra names SecureDataInfoFragment.
     * The screen opens at once when settings are unlocked or flag 1 is not set; otherwise a type-1
     * password dialog is shown.
     */
    private void updateTotals()
    {
        Intent intent = new Intent(getActivity(), ScrSettingsHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fragmentclass", SecureDataInfoFragment.class.getName());

        if (AppPrefs.settingsUnlocked || !FlagUpdateThread.hasFlags(1L))
        {
	        startActivity(intent);
        }
        else
        {
            Bundle args = new Bundle();
            // The prepared intent goes to the password dialog under INTENT, together with its
            // title.
            args.putParcelable("INTENT", intent);
            args.putString("TITLE", getString(R.string.phone_title_settings_enter_password));
            args.putInt("TYPE", 1);
            Fragment frag = Fragment.instantiate(getActivity(), PasswordFragment.class.getName(), args);
            showDialog(frag);
        }
    }
}
