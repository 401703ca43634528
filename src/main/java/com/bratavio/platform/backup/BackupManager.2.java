package com.bratavio.platform.backup;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.sms.backup.SmsBackupRestore;
import com.bratavio.platform.backup.pim.BackupWorker;
import com.bratavio.platform.server.FileTypeResponse;
import com.bratavio.platform.server.RestoreResponse;
import com.bratavio.platform.server.ServerResponse;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DateUtils2;
import com.bratavio.platform.utils.PathUtils;

import java.io.File;

public final class BackupManager implements MessageHandler {

	private static boolean backupCompleted;
	public static boolean backupActive = false;

	private static boolean contactsDone;

	private static boolean calendarDone;
	public static int retryLimit = 2;
	public static final String backupDir = PathUtils.join(
			AppInfo.getAppRootDir(), "Backup");
	public static final String restoreDirectory = PathUtils.join(
			AppInfo.getAppRootDir(), "Restore");
	/**
	 * Plain concatenation inserts no separator between restoreDirectory and the folder name.
	 */
	public static final String calendarRestoreDir = restoreDirectory
			+ "Calendar" + File.separator;
	public static final String contactsDirectory = restoreDirectory
			+ "Contacts" + File.separator;
	public static final String smsRestoreDir = restoreDirectory + "Sms"
			+ File.separator;
	public static final String smsBackupDir = backupDir + "Sms" + File.separator;
	public static final String smsBackupFile = smsBackupDir + "SmsBackup.txt";
	private static String lastError;
	public static int actionCount = 0;
	private static boolean autoBackupRunning;
	public static int phase = 1;
	public static int initialState = 1;
	private static boolean cancelled;
	private static String errorMessage;

	private static boolean backupDone;
	private static boolean contactsBackupDone;

	private static boolean restoreDone;
	private static boolean calendarBackupDone;
	private static boolean finishing;
	private static int progress2;
	static int offset = 0;
	private static boolean contactsSaved;
	private static BackupSettings counters = BackupSettings.open();

	/**
	 * Returns 0 when no response arrives, the server's error code when status is not 1, and 1 once
	 * the counts are stored.
	 */
	public static int getBackupStatus() {
		ServerResponse response = ServerClient.fetchBackupResponse();
		if (response == null) {
			return 0;
		}

		if (response.status != 1) {
			return response.errorCode;
		}

		// The cast assumes the backup fetch always yields a FileTypeResponse; any other subclass
		// throws ClassCastException here.
		FileTypeResponse fileResponse = (FileTypeResponse) response;
		if (fileResponse.status != 1) {
			return fileResponse.errorCode;
		}

		if (fileResponse.items.length != 0) {
			FileTypeStats storageInfo = new FileTypeStats();
			storageInfo.count = fileResponse.total;
			storageInfo.items = fileResponse.items;
			storageInfo.total = fileResponse.count;
			counters.saveFileTypes(storageInfo);
			counters.markBackupHistoryReceived();
		} else {
			// Nothing backed up on the server: clear every stored count
			counters.setFileTypeCount(1, -1);
			counters.setFileTypeCount(2, -1);
			counters.setFileTypeCount(3, -1);
			counters.setFileTypeCount(4, -1);
			counters.setFileTypeCount(5, -1);
			counters.setFileTypeCount(6, -1);
			counters.setLocalFileTypeCount(3, -1);
			counters.setLocalFileTypeCount(2, -1);
			counters.setLocalFileTypeCount(1, -1);
			counters.setLocalFileTypeCount(4, -1);
			counters.setLocalFileTypeCount(5, -1);
			counters.setLocalFileTypeCount(6, -1);
			// -1 is the "unknown" count, so prepareDirectories treats every type as needing a
			// local pass.
			counters.setDataBackedUpFromDevice(false);
		}

		return 1;
	}

	public static boolean prepareDirectories() {
		BackupWorker contactWorker;
		// Types 1 to 6 are checked in turn; a count of 0 or -1 triggers a local pass for that type
		// only.
		if (counters.getFileTypeCount(1) <= 0) {
			contactWorker = new BackupWorker(1);
			contactWorker.startBackup();
		}

		if (counters.getFileTypeCount(2) <= 0) {
			contactWorker = new BackupWorker(2);
			contactWorker.startBackup();
		}

		if (counters.getFileTypeCount(3) <= 0) {
			new SmsBackupRestore();
			SmsBackupRestore.initDatabase();
		}

		FileBackupWorker fileBackupWorker;
		if (counters.getFileTypeCount(4) <= 0) {
			fileBackupWorker = new FileBackupWorker(4);
			fileBackupWorker.run();
		}

		if (counters.getFileTypeCount(5) <= 0) {
			fileBackupWorker = new FileBackupWorker(5);
			fileBackupWorker.run();
		}

		if (counters.getFileTypeCount(6) <= 0) {
			fileBackupWorker = new FileBackupWorker(6);
			fileBackupWorker.run();
		}

		// True if any of the six types has a positive count after the local passes ran.
		return counters.getFileTypeCount(3) > 0
				|| counters.getFileTypeCount(2) > 0
				|| counters.getFileTypeCount(1) > 0
				|| counters.getFileTypeCount(4) > 0
				|| counters.getFileTypeCount(5) > 0
				|| counters.getFileTypeCount(6) > 0;
	}

	public static int getRestoreStatus() {
		// -1 means no backup time is cached; any cached time skips the server call.
		if (counters.getLastBackupTime() != -1L) {
			return 1;
		} else {
			ServerResponse response = ServerClient.fetchRestoreResponse();
			if (response == null) {
				return 0;
			} else if (response.status != 1) {
				return response.errorCode;
			} else {
				RestoreResponse restoreInfo = (RestoreResponse) response;
				// A null or empty date still returns 1 but stores nothing, so the next call asks
				// the server again.
				if (restoreInfo.date != null && !restoreInfo.date.equals("")) {
					try {
						long backupTime = DateUtils2.parseLocalTime(restoreInfo.date,
								"yyyy-MM-dd hh:mm:ss");
						counters.setLastBackupTime(backupTime);
					} catch (Exception e) {
						Logger.log("GENERAL", 5, " ", e);
						Logger.log("BACKUP", 5, e.getMessage(), e);
						// A date that fails to parse reports 0, the same as no response.
						return 0;
					}
				}

				return 1;
			}
		}
	}

	/**
	 * Types other than 1, 2 and 3 have no restore folder and yield null.
	 */
	public static String getPathForType(int type) {
		String path = null;
		switch (type) {
		case 2:
			path = calendarRestoreDir;
			break;
		case 1:
			path = contactsDirectory;
			break;
		case 3:
			path = smsRestoreDir;
			break;
		}

		return path;
	}

	public static void finishRun() {
		finishing = false;
		backupActive = false;
		calendarDone = false;
		backupCompleted = false;
		contactsSaved = false;
		contactsDone = false;
		backupDone = false;
		restoreDone = false;
		calendarBackupDone = false;
		contactsBackupDone = false;
		actionCount = 0;
		progress2 = -1;
		offset = 0;
		lastError = "";
		cancelled = false;
		errorMessage = "";
		// Only one of initialState and phase is reset, chosen by whether an automatic backup was
		// running.
		if (autoBackupRunning) {
			autoBackupRunning = false;
			initialState = 1;
		} else {
			phase = 1;
		}

	}

	public static int getState() {
		return phase;
	}

	public static void setState() {
		phase = 1;
	}


}
