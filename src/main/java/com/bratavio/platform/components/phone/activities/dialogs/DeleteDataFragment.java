/*
 * Delete screen on top of BackupRestoreFragment. onStart hides viewHeader and sets the labels.
 * onInitViews loads the delete state. Once initialisation is ready, each of the contacts, calendar
 * and messages options is enabled only if its count is above zero. OK runs the enabled check (4)
 * and the battery warning, with no space check. updateBatteryStatus then copies the checked states
 * into BackupController2.backupSelection and posts message 115.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.components.phone.activities.settings.SettingsHolder;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.UiHelpers;

public class DeleteDataFragment extends BackupRestoreFragment {
	
	private BackupController2 helper = new BackupController2(SettingsHolder.getInstance());

	@Override
	public final String getScreenName()
	{
		return getString(R.string.phone_ga_bkup_delete_screen);
	}
	
	@Override
    public void onStart() 
	{
		super.onStart();
		
		setTitle (R.string.phone_title_delete_data);
		View v = getView();

		LinearLayout lay = (LinearLayout) v.findViewById(R.id.viewHeader);
		lay.setVisibility(View.GONE);

		TextView header = (TextView) v.findViewById(R.id.tvSettingsHeader);
		header.setText(R.string.phone_lbl_sd_delete_data_header);
		
		((Button)v.findViewById(R.id.btnOk)).setText(R.string.phone_title_delete_data);
		// Reset on every onStart. This field of the base class is set only here in this file.
		spaceWarningShown = false;
    }
	
	@Override
	protected final void onInitViews()    
	{
		super.onInitViews();
		SettingsHolder.getInstance().currentFragment = this;
		helper.loadDeleteState();
	}	

	@Override
	protected final void onProcessInitReady() 
	{
		super.onProcessInitReady();
		// Counts of zero or below disable the matching option.
		int contactsCount = helper.getCount(1);
		int calendarCount = helper.getCount(2);
		int messagesCount = helper.getCount(3);
		setContactsEnabled(contactsCount > 0);
		setCalendarEnabled(calendarCount > 0);
		setMessagesEnabled(messagesCount > 0);
		
		// The toast appears only when all six counts show no data. The three media counts are
		// compared with == 0, while the other three use <= 0.
		if (contactsCount <= 0 && calendarCount <= 0 && messagesCount <= 0 && picturesCount == 0 && musicCount == 0 && videosCount == 0)
			UiHelpers.showCenteredToastById(R.string.phone_msg_no_data_to_delete, 2000);
	}
	@Override
	protected final void onOkClicked()
	{
		BackupController2 backupHelper = new BackupController2(); 
		// Unlike backup, only the battery is checked before deleting.
		if (!backupHelper.isEnabled(4))
			return;

		//check for battery capacity
		if (showBatteryWarningIfLow(R.string.phone_msg_sd_delete_error_battery_details, 
					R.string.phone_lbl_sd_restore_error_battery_btn_left, 
					R.string.phone_lbl_sd_restore_error_battery_btn_right))
			return;
		
		updateBatteryStatus();
	}

	@Override
	protected final void onBatteryDialogResult(int resultCode) 
	{
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			updateBatteryStatus();
			break;
		case Activity.RESULT_CANCELED:
			showErrorDialog();
			break;
		}		
	}
	
	@Override
	protected final int getErrorTitleId()
	{
		return R.string.phone_title_sd_bkup_delete_data_from_cloud;
	}

	@Override
	protected final void onDialogIntentResult(int resultCode, Intent data) {
		switch (resultCode)
	    {
	    case Activity.RESULT_OK:
	    	// OK from the dialog intent starts the deletion directly, with no battery check.
	    	updateBatteryStatus();
	    	break;

	    case Activity.RESULT_CANCELED:
	        if (data != null)
	        {
	            // A missing or false failure extra counts as a plain cancel. The selections are
	            // reset and the views reloaded.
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
	protected final void onSpaceErrorResult(int resultCode) {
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

	/**
	 * Same copy-and-post steps as the backup screen, but gated by isEnabled(4) and sending message
	 * 115.
	 */
	private void updateBatteryStatus()
	{
		AnalyticsTracker.getInstance().sendEvent("SecureData","Clicked",getString(R.string.phone_ga_bkup_start_delete));
		
		BackupController2 backupHelper = new BackupController2(); 
		if(backupHelper.isEnabled(4))
		{
			boolean selection[] = getCheckedStates();
			for(int i = 0; i < selection.length; i++)
				BackupController2.backupSelection[i] = selection[i] ? 1 : 0;
			
			SettingsHolder.getInstance().handler.sendEmptyMessage(115);
		}
	}
}
