package com.bratavio.platform.backup;

import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.mobsec.deviceapi.PollController;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

import java.io.File;

public final class BackupManager implements MessageHandler {

	// Calendar backup file name
	public static final String calendarBackupFile	= BackupManager.calendarBackupDir + "CalendarBackup" + ".txt";
	// Contact backup file name
	public static final String contactsBackupFile	= BackupManager.contactsBackupDir + "ContactsBackup" + ".txt";
	// Sms Directory
	public static final String smsBackupDir			= BackupManager.backupDir + "Sms" + File.separator;
	// Sms backup file name
	public static final String smsBackupFile		= BackupManager.smsBackupDir + "SmsBackup" + ".txt";
	
	public static int actionCount;
	private static String currentPath;
	private static boolean cancelled;
	private static boolean finishing;
	private static BackupSettings counters;
	private static String errorMessage;
	/**
	 * Starts at 1, which neither report method handles, so nothing is reported until an action
	 * sets it to 2, 3 or 4.
	 */
	private static int actionState = 1;
	private static int currentRetry = 0;
	
	static {
		actionCount = 0;
		// One BackupSettings instance is opened at class load and shared by all static methods.
		counters = BackupSettings.open();
	}
	
	
	/**
	 * Sends a success report (result 1) for the action in actionState. Backup is type 1, restore
	 * type 4 and sync type 3. Any other state sends nothing.
	 */
	private static void completeSteps() {
		
		BackupController2 bkupController = new BackupController2();
		
		// Report the successful end of the last action
		switch(actionState) {
		
			case 2:
				Logger.log("BACKUP", 3, " ** createSuccessReport() : last action : 2");
				// Backup is the only case that reports the source instead of the owner.
				BackupReport bkupFinish = new BackupReport(1, System.currentTimeMillis(), 1,  bkupController.getReportSource(), BackupController2.getReportLabel(1), bkupController.getReportTarget(), 0, currentRetry);
				BackupReportSender.getInstance().sendReport(bkupFinish);
				break;
		
			case 3:
				Logger.log("BACKUP", 3, " ** createSuccessReport() : last action : 3");
				BackupReport restoreFinish = new BackupReport(4, System.currentTimeMillis(), 1, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
				BackupReportSender.getInstance().sendReport(restoreFinish);
				break;
				
			case 4:
				Logger.log("BACKUP", 3, " ** createSuccessReport() : last action : 4");
				BackupReport syncFinish = new BackupReport(3, System.currentTimeMillis(), 1,  BackupController2.getReportOwner(), BackupController2.getReportLabel(3), bkupController.getReportTarget(), 0, currentRetry);
				BackupReportSender.getInstance().sendReport(syncFinish);
				break;
		}
		
		Logger.log("BACKUP", 3, " ** Bakup getStatusForComplete  **");
	}
	
	/**
	 * currentPath doubles as the status message and must be non-null here, since the first
	 * comparison calls a method on it.
	 */
	public static void createStatusReport() {

		String statusMessage	= currentPath;
		BackupController2 bkupController = new BackupController2();
		BackupReport statusFinish = null;
		int status = 0;
		
		// Messages meaning nothing was done end the call without sending any report, and they are
		// matched ignoring case.
		if( statusMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_no_new_data_to_restore)) ||
			statusMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_restore)) ||
			statusMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_delete))) {
			//No report to be sent
		} else {
			
			// Map network and account errors to a report status
			if(statusMessage.equals(BrataVioApp.getInstance().getContext().getString(R.string.msg_wifi_unavailable))) {
				// Only exact matches set a network status, and an unmatched message leaves it at
				// 0.
				status = 5;
			} else if(statusMessage.equals(BrataVioApp.getInstance().getContext().getString(R.string.msg_mobile_internet_unavailable))) {
				status = 7;
			} else if(statusMessage.equals(BrataVioApp.getInstance().getContext().getString(R.string.msg_network_unavailable))) {
				status = 6;
			} else if(statusMessage.equals(BrataVioApp.getInstance().getContext().getString(R.string.msg_wifi_on_mobile_internet_unavailable))) {
				status = 8;
			} else if(statusMessage.equals(BrataVioApp.getInstance().getContext().getString(R.string.msg_restore_partly_failed_google_acc_not_setup))) {
				status = 10;
			}
			
			// In cases 2 and 3 a matching errorMessage overrides the status worked out above, so
			// "nothing to backup" (13) is only reported when no listed error is set. Case 4 never
			// looks at errorMessage.
			switch(actionState) {
				
				case 2:
					if( statusMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getString(R.string.msg_nothing_to_backup)))
						status = 13;
					
					if( errorMessage != null && errorMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_backup_failed)) )
						statusFinish = new BackupReport(1, System.currentTimeMillis(), 4, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
					else if( errorMessage != null && errorMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_bkup_error_max_limit)) ) {
						
						statusFinish = new BackupReport(1, System.currentTimeMillis(), 11, BackupController2.getReportOwner(), BackupController2.getReportLabel(1), bkupController.getReportTarget(), 0, currentRetry);
					} else
						statusFinish = new BackupReport(1, System.currentTimeMillis(), status, bkupController.getReportSource(), BackupController2.getReportLabel(1), bkupController.getReportTarget(), 0, currentRetry);
					
					BackupReportSender.getInstance().sendReport(statusFinish);
					break;
					
				case 3:
					if( errorMessage != null && errorMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_restore_failed_space_unavailable)) )
						statusFinish = new BackupReport(4, System.currentTimeMillis(), 4, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
					else if(errorMessage != null && errorMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_restore_failed)))
						statusFinish = new BackupReport(4, System.currentTimeMillis(), 9, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
					else
						statusFinish = new BackupReport(4, System.currentTimeMillis(), status, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
					
					BackupReportSender.getInstance().sendReport(statusFinish);
					break;

				case 4:
					statusFinish = new BackupReport(3, System.currentTimeMillis(), status, BackupController2.getReportOwner(), BackupController2.getReportLabel(3), bkupController.getReportTarget(), 0, currentRetry);
					
					BackupReportSender.getInstance().sendReport(statusFinish);
					break;

			}
			
			// Polling is restarted only when currentRetry is exactly 1, and only after a report
			// was considered.
			if(1 == currentRetry)
				PollController.getInstance().startPolling();
		
		}
	}
	
	public static void setErrorMessage(String message) {
		// Recording any error also marks the run as cancelled.
		cancelled = true;
		errorMessage = message;
	}

	public static String getStatusMessage() {
		return BackupManager.currentPath;
	}

	/**
	 * Runs the tasks if the license has expired, and clears the settings and runs them
	 * if the app is pirated or not activated.
	 */
	public static void runIfLicensed() {
		/* app has expired */
        final LicenseManager4 lm = BrataVioApp.getInstance().getLicenseManager();        
		// The two checks are independent, so a license that is expired and also pirated or not
		// activated runs the tasks twice.
		if(lm.isExpired()) {
			runTasks();
		}
		if(LicenseManager.getInstance().pirated || !lm.isActivated()) {
			// Settings are cleared before this second run so it starts from empty counters.
			counters.clearSettings();
			runTasks();
		}
	}
}
