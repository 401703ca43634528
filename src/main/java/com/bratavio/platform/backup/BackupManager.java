package com.bratavio.platform.backup;

import android.app.Activity;
import android.os.Handler;
import android.os.PowerManager;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.server.DeviceResponse;
import com.bratavio.platform.server.ServerResponse;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.PathUtils;

import java.io.File;
import java.util.HashMap;

/**
 * All backup and restore state lives in static fields, so every caller shares one copy. The paths
 * below are fixed once, from the app root directory, when the class loads.
 */
public final class BackupManager implements MessageHandler {

	public static int backupState = 2;
	public static HashMap<String, Long> fileTimestamps;
	private static String currentPath;
	private static int currentStep;
	private static int progress2;
	private static Handler progressHandler;
	private static float progress;
	private static String errorMessage;
	private static String statusText;
	private static boolean backupDone;
	private static boolean restoreDone;
	public static boolean paused;
	private static int flag0;
	private static int flag1;
	private static int flag2;
	private static int flag3;
	private static int flag4;
	private static int flag5;
	private static int pendingCount;
	private static long startTime2;
	private static long lastRunMillis;
	private static Handler uiHandler;
	private static Activity activity;
	private static long startTime;
	private static boolean calendarDone;
	private static boolean contactsSaved;
	private static boolean contactsBackupDone;
	private static boolean calendarBackupDone;
	private static boolean backupCompleted;
	private static boolean finishing;
	private static boolean done;
	private static boolean autoBackupRunning;
	private static boolean contactsDone;
	private static boolean smsDone;

	public static boolean backupActive;
	public static boolean active;

	public static final String backupDir = PathUtils.join(
			AppInfo.getAppRootDir(), "Backup");
	public static final String restoreDirectory = PathUtils.join(
			AppInfo.getAppRootDir(), "Restore");
	public static final String calendarRestoreDir = restoreDirectory
			+ "Calendar" + File.separator;
	public static final String contactsDirectory = restoreDirectory
			+ "Contacts" + File.separator;
	public static final String smsRestoreDir = restoreDirectory + "Sms"
			+ File.separator;
	/**
	 * Each category directory ends in a separator, so file names such as CalendarBackup.txt can be
	 * appended directly.
	 */
	public static final String calendarBackupDir = backupDir + "Calendar"
			+ File.separator;
	public static final String contactsBackupDir = backupDir + "Contacts"
			+ File.separator;
	public static final String smsBackupDir = backupDir + "Sms" + File.separator;

	static int overallProgress;

	static boolean aborted = false;
	public static final String calendarBackupFile = calendarBackupDir
			+ "CalendarBackup.txt";
	public static final String contactsBackupFile = contactsBackupDir
			+ "ContactsBackup.txt";
	public static final String smsBackupFile = smsBackupDir + "SmsBackup.txt";
	public static final String smsBackupTempFile = smsBackupDir
			+ "SmsBackupTemp.txt";
	public static final String smsRestoreTempFile = smsRestoreDir
			+ "SmsRestoreTemp.txt";
	public static int actionCount = 0;
	public static String placeholderId = "0000000000000000";
	private static boolean forceFlag = false;
	private static PowerManager.WakeLock wakeLock;
	public static int phase = 1;
	public static int state = 1;
	public static boolean[] contactsStepDone = new boolean[6];
	public static boolean[] smsStepDone = new boolean[6];
	public static boolean[] selected = new boolean[6];
	private static BackupSettings counters = BackupSettings.open();
	private static int actionState = 1;
	private static int errorCode2 = -1;
	public static int errorCode = -1;
	private static int currentRetry = 0;
	public static long BACKUP_TIME = 0;

	static {
		contactsStepDone[0] = false;
		contactsStepDone[1] = false;
		contactsStepDone[2] = false;
		smsStepDone[0] = false;
		smsStepDone[1] = false;
		smsStepDone[2] = false;
		active = false;
	}

	/**
	 * Progress moves from 5 before the server call to 70 after a successful delete, then to 100
	 * once finishOperation returns. On a null or failed response it stays at 5 and a notification
	 * is posted instead.
	 */
	static void deleteAllBackupData() {
		updateProgress(1000, 4, 5);
		ServerResponse response = ServerClient.deleteData();
		if (response == null) {
			String message = BrataVioApp.getInstance().getContext()
					.getResources().getString(R.string.msg_failed_to_delete);
			notifyError(message);
			Logger.log("BACKUP", 1, message);
			BackupNotifier.getInstance().post(48, 796);
		} else if (response.status != 1) {
			notifyError(response.message);
			Logger.log("BACKUP", 1, response.message);
			BackupNotifier.getInstance().post(48, 796);
		} else {
			updateProgress(1000, 4, 70);
			finishOperation();
			updateProgress(1000, 4, 100);
		}
	}

	/**
	 * Deletes each selected category in turn and sends the server the index plus one. The first
	 * null or failed response returns at once, so earlier categories stay deleted with their
	 * status updated, and finishOperation is not called.
	 */
	static void deleteSelectedBackupData() {
		int skipped = 0;
		updateProgress(1001, 4, 5);
		for (int category = 0; category < selected.length; category++) {
			if (selected[category]) {
				ServerResponse response = ServerClient.deleteData(category + 1);
				if (response == null) {
					notifyError(BrataVioApp.getInstance().getContext()
							.getResources()
							.getString(R.string.msg_failed_to_delete));
					return;
				}
				if (response.status != 1) {
					notifyError(response.message);
					return;
				}
				updateStatus(category + 1, 1);
			} else {
				skipped++;
			}
		}
		// categories that were not selected still count towards progress
		if (overallProgress != 65) {
			// For example, two unselected categories with overallProgress at 0 give 2*10 + 0 + 5 =
			// 25. A value of exactly 65 is left unchanged.
			overallProgress = skipped * 10 + overallProgress + 5;
		}
		updateProgress(1001, 4, 70);
		finishOperation();
		updateProgress(1001, 4, 100);
	}

	/**
	 * A cached device id other than -1 plus a non-null password counts as success without
	 * contacting the server. Otherwise the server status is fetched. On success the device id and
	 * backed-up flag are stored, and on failure the server's result code is returned unchanged.
	 */
	public static int checkBackupStatus() {
		int resultCode;

		long devId = counters.getDeviceId();
		String pwd = counters.getPassword();
		if (devId != -1 && pwd != null) {
			resultCode = 1;
		} else {
			// update from server
			ServerResponse response = ServerClient.getStatus();
			if (response.status == 1) {
				DeviceResponse dResponse = (DeviceResponse) response;

				counters.setDataBackedUpFromDevice(dResponse.dataBackedUp);
				counters.setDeviceId(dResponse.deviceId);
				resultCode = 1;
			} else {
				if (response.resultCode == 100
						|| response.resultCode == 101) {
					StringBuilder packages = new StringBuilder();
					if (BackupSession.getInstance().isSelected(0)) {
						packages.append("Contacts");
					}
					if (BackupSession.getInstance().isSelected(1)) {
						packages.append("Calendar");
					}
					if (BackupSession.getInstance().isSelected(2)) {
						packages.append("SMS");
					}
					if (BackupSession.getInstance().isSelected(3)) {
						packages.append("Pictures");
					}
					if (BackupSession.getInstance().isSelected(4)) {
						packages.append("Music");
					}
					if (BackupSession.getInstance().isSelected(5)) {
						packages.append("Videos");
					}

					// The report is sent only for result codes 100 or 101, and only while an
					// automatic backup is running.
					if (autoBackupRunning) {
						BackupReport report = new BackupReport(2,
								System.currentTimeMillis(), 0, "", 0L, 0L,
								BackupSettings.open().getDaysBackup(),
								currentRetry);
						BackupReportSender.getInstance().send(report);
					}
				}
				resultCode = response.resultCode;
			}

		}

		return resultCode;
	}

	public static int checkRestoreStatus() {
		int result = 0;

		// Stays true when no device id or password is cached on entry. Only then is the cache
		// rebuilt after every check succeeds.
		boolean isFirstTimeBackup = true;
		long devId = counters.getDeviceId();
		String pwd = counters.getPassword();
		if (devId != -1 && pwd != null) {
			isFirstTimeBackup = false;
		}

		devId = counters.getDeviceId();
		pwd = counters.getPassword();
		if (devId != -1 && pwd != null) {
			result = 1;
		} else {
			// update from server
			ServerResponse response = ServerClient.getStatus();

			// A null response leaves result at 0, which skips every later check.
			if (response != null) {
				if (response.status == 1) {
					DeviceResponse dResponse = (DeviceResponse) response;

					counters.setDataBackedUpFromDevice(dResponse.dataBackedUp);
					counters.setDeviceId(dResponse.deviceId);
					result = 1;
				} else {
					result = response.resultCode;
				}
			}
		}
		// Each check runs only if the previous one returned 1, so the caller gets the first code
		// that is not 1. If prepareDirectories returns false, getRestoreStatus is skipped and
		// result stays 1.
		if (result == 1) {
			result = checkAccountStatus();
		}
		if (result == 1 && BackupManager.prepareDirectories()) {
			result = getRestoreStatus();
		}

		if (result == 1 && isFirstTimeBackup) {
			Logger.log("BACKUP", 3, "Updating Cache...");
			BackupController2 bc = new BackupController2();
			bc.updateCache();
			Logger.log("BACKUP", 3, "finished updating cache");
		}

		return result;
	}

}
