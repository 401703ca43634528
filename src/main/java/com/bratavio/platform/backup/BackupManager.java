/*
 * Drives backup, restore and deletion of six data types, numbered 1 to 6 in BackupSettings and 0
 * to 5 in the selection arrays. Types 1 and 2 are handled by BackupWorker, type 3 by
 * SmsBackupRestore, and types 4 to 6 by FileBackupWorker. All state lives in static fields shared
 * by the caller's thread, the threads started here and the workers, which report back by calling
 * runBackupStep. A start method checks feature 12 and the phase, picks the types, splits 100
 * percent of progress among them and starts a thread; runBackupStep then chains the types in
 * order, posts progress to uiHandler and at the end updates stored counts, sends reports and calls
 * finishRun. Errors go through displayErrorMessage, which also ends with finishRun.
 */
package com.bratavio.platform.backup;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.deviceapi.PollController;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.pim.BackupWorker;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.server.DeviceResponse;
import com.bratavio.platform.server.FileTypeResponse;
import com.bratavio.platform.server.RestoreResponse;
import com.bratavio.platform.server.ServerResponse;
import com.bratavio.platform.sms.backup.SmsBackupRestore;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DateUtils2;
import com.bratavio.platform.utils.DirectoryCreator;
import com.bratavio.platform.utils.PathUtils;
import java.io.File;
import java.util.HashMap;

/**
 * Only onEvent uses an instance; every other member is static, so all runs share one set of
 * fields, and the start methods refuse to begin while phase or initialState shows a run in
 * progress.
 */
public final class BackupManager implements MessageHandler {

	public static int backupState = 2;
	/**
	 * Rebuilt by every startBackup call with the six timestamp keys of BackupController2 set to 0,
	 * so values from an earlier run are dropped before the new one starts.
	 */
	public static HashMap<String, Long> fileTimestamps;
	/**
	 * Holds the last status text. displayErrorMessage stores the shown message here, or the
	 * server-communication text when it is null; runTasks sets it to empty and setCurrentPath
	 * replaces it. createStatusReport and the max-limit check call equalsIgnoreCase on it, so it
	 * must be non-null before those run; its initial value is null.
	 */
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
	/**
	 * Acts as the stop flag of runBackupStep: while it is true the loop body is skipped and only a
	 * log line is written. displayErrorMessage, markCalendarDone and runTasks set it, and
	 * finishRun clears it. Because displayErrorMessage calls finishRun at its end, only
	 * markCalendarDone and runTasks leave it set until the next run starts.
	 */
	private static boolean calendarDone;
	private static boolean contactsSaved;
	private static boolean contactsBackupDone;
	private static boolean calendarBackupDone;
	private static boolean backupCompleted;
	/**
	 * Set when step 6 or a delete step (1000 or 1001) reaches progress 100; runBackupStep then
	 * runs its closing block in that same call, and finishRun clears the flag again.
	 */
	private static boolean finishing;
	private static boolean done;
	private static boolean autoBackupRunning;
	private static boolean contactsDone;
	private static boolean smsDone;

	public static boolean backupActive;
	public static boolean active;

	/**
	 * Root folders for local backup and restore data under the app's root directory; the per-type
	 * folders and files below are built by plain string concatenation onto these paths.
	 */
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
	public static final String calendarBackupDir = backupDir + "Calendar"
			+ File.separator;
	public static final String contactsBackupDir = backupDir + "Contacts"
			+ File.separator;
	public static final String smsBackupDir = backupDir + "Sms" + File.separator;

	/**
	 * Changed only by deleteSelectedBackupData in this class, and finishRun does not reset it, so
	 * its value carries over from one run to the next.
	 */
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
	/**
	 * Number of the type whose worker runBackupStep started last (1 to 6). displayErrorMessage
	 * passes it with result 2 to sendMessage, and finishRun resets it to 0.
	 */
	public static int actionCount = 0;
	public static String placeholderId = "0000000000000000";
	private static boolean forceFlag = false;
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Operation of a manual run: 1 free, 2 backup, 3 restore, 4 delete. Values 5 (finished) and 8
	 * (failed) are set at the end of a manual run with a screen and can be read through getState
	 * until finishRun puts phase back to 1. startBackup treats 5 and 8 as free; startRestore and
	 * startDelete need exactly 1.
	 */
	public static int phase = 1;
	/**
	 * 2 while an automatic backup runs, else 1. runBackupStep treats phase 2 and initialState 2
	 * alike as backup mode, and every start method requires initialState to be 1.
	 */
	public static int initialState = 1;
	/**
	 * Per-type restore flags, where the index is the type id minus 1. startRestore fills them on a
	 * first attempt, runBackupStep reads them in phase 3, and runTasks cancels and clears each
	 * flagged type.
	 */
	public static boolean[] smsStepDone = new boolean[6];
	/**
	 * Per-type flags for backup and delete, where the index is the type id minus 1. startBackup
	 * and startDelete fill them; runBackupStep in backup mode, deleteSelected and
	 * deleteSelectedBackupData read them. On a retry some paths keep the values left by the
	 * previous run.
	 */
	public static boolean[] selected = new boolean[6];
	/**
	 * Stored settings shared by all methods. Server file type counts arrive through
	 * getBackupStatus, and local counts use the same ids 1 to 6. Every count comparison here uses
	 * > 0 or <= 0, so 0 and -1 both mean none.
	 */
	private static BackupSettings counters = BackupSettings.open();
	/**
	 * Kind of the last action, used to choose the report: 2 backup, 3 restore, 4 delete. Each
	 * start method sets it when it begins a run. setProgress(int) changes it only outside an
	 * automatic run, and completeSteps and createStatusReport choose the report kind from it.
	 */
	private static int actionState = 1;
	/**
	 * Result passed to BackupNotifier listeners as event 48. It is 0 after a completed backup, 1
	 * after a restore in which some step reported code 3, 2 after a delete, or a code chosen by
	 * displayErrorMessage when currentRetry is 1. -1 means nothing to report, but finishRun does
	 * not reset it, so a value stays until the next assignment.
	 */
	private static int errorCode2 = -1;
	/**
	 * Public result code for the caller. startRestore sets 795 when nothing is chosen to restore;
	 * startDelete sets 798 when busy and 806 when nothing can be deleted. No other shown code
	 * assigns it.
	 */
	public static int errorCode = -1;
	/**
	 * Retry number that the caller passes to the start methods. It goes into every report, and
	 * when it is 1 it makes displayErrorMessage notify listeners and createStatusReport start
	 * polling.
	 */
	private static int currentRetry = 0;
	public static long BACKUP_TIME = 0;

	static {
		smsStepDone[0] = false;
		smsStepDone[1] = false;
		smsStepDone[2] = false;
		active = false;
	}

	/**
	 * Deletes the stored backup on the server, then the selected local data, with step 1000
	 * driving progress 5, 70 and 100. The last call sets finishing, which runs completeSteps and
	 * ends the run. On a null reply or a status other than 1, the message is shown, listeners get
	 * event 48 with 796, and no local data is touched.
	 */
	static void deleteAllBackupData() {
		runBackupStep(1000, 4, 5);
		ServerResponse response = ServerClient.deleteData();
		if (response == null) {
			String message = BrataVioApp.getInstance().getContext()
					.getResources().getString(R.string.msg_failed_to_delete);
			displayErrorMessage(message);
			Logger.log("BACKUP", 1, message);
			BackupNotifier.instance.notifyListeners(48, 796);
		} else if (response.status != 1) {
			displayErrorMessage(response.message);
			Logger.log("BACKUP", 1, response.message);
			BackupNotifier.instance.notifyListeners(48, 796);
		} else {
			// deleteSelected clears only the types flagged in selected, so the local side follows
			// the selection chosen in startDelete even though the server call above takes no type.
			runBackupStep(1000, 4, 70);
			deleteSelected();
			runBackupStep(1000, 4, 100);
		}
	}

	/**
	 * Deletes each selected type on the server in order, using the index plus 1 as the server id,
	 * and sends message 113 with result 1 after each success. The first null reply or failed
	 * status shows the error and returns at once. Earlier types stay deleted on the server and
	 * later ones are not tried. Progress runs through step 1001 as in deleteAllBackupData.
	 */
	static void deleteSelectedBackupData() {
		int skipped = 0;
		runBackupStep(1001, 4, 5);
		for (int category = 0; category < selected.length; category++) {
			if (selected[category]) {
				ServerResponse response = ServerClient.deleteData(category + 1);
				if (response == null) {
					displayErrorMessage(BrataVioApp.getInstance().getContext()
							.getResources()
							.getString(R.string.msg_failed_to_delete));
					return;
				}
				if (response.status != 1) {
					displayErrorMessage(response.message);
					return;
				}
				sendMessage(category + 1, 1);
			} else {
				skipped++;
			}
		}
		// categories that were not selected still count towards progress
		if (overallProgress != 65) {
			// Example: with overallProgress at 0 and two of six types not selected, it becomes 2 *
			// 10 + 0 + 5 = 25; a value of exactly 65 is left unchanged.
			overallProgress = skipped * 10 + overallProgress + 5;
		}
		runBackupStep(1001, 4, 70);
		deleteSelected();
		runBackupStep(1001, 4, 100);
	}

	/**
	 * Returns 1 with no server call when the device id and password are already stored. Otherwise
	 * it asks the server: a null reply gives 0, and status 1 stores the device id and the
	 * backed-up flag and gives 1. Any other status returns the server's error code.
	 */
	public static int checkBackupStatus() {
		int resultCode;

		long devId = counters.getDeviceId();
		String pwd = counters.getPassword();
		// -1 stands for no stored device id, so the server is skipped only when a stored id and a
		// non-null password are both present.
		if (devId != -1 && pwd != null) {
			resultCode = 1;
		} else {
			// update from server
			ServerResponse response = ServerClient.getStatus();
			if (response == null) {
				resultCode = 0;
			} else if (response.status == 1) {
				DeviceResponse dResponse = (DeviceResponse) response;

				counters.setDataBackedUpFromDevice(dResponse.dataBackedUp);
				counters.setDeviceId(dResponse.deviceId);
				resultCode = 1;
			} else {
				if (response.errorCode == 100
						|| response.errorCode == 101) {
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

					// For error codes 100 and 101 during an automatic run, a report with status 0
					// and the current retry number is sent before the code is returned.
					if (autoBackupRunning) {
						BackupReport report = new BackupReport(2,
								System.currentTimeMillis(), 0, "", 0L, 0L,
								BackupSettings.open().getDaysBackup(),
								currentRetry);
						BackupReportSender.getInstance().send(report);
					}
				}
				resultCode = response.errorCode;
			}

		}

		return resultCode;
	}

	/**
	 * Runs the checks needed before a restore or an automatic backup, in order. First comes device
	 * status as in checkBackupStatus, then getBackupStatus to refresh the per-type counts, then
	 * getRestoreStatus for the last backup time. Each later check runs only while the result is
	 * still 1, so the first failing code is returned.
	 */
	public static int checkRestoreStatus() {
		int result = 0;

		// Records whether credentials were missing before this call; the cache is updated after a
		// successful check only in that case.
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

			if (response != null) {
				if (response.status == 1) {
					DeviceResponse dResponse = (DeviceResponse) response;

					counters.setDataBackedUpFromDevice(dResponse.dataBackedUp);
					counters.setDeviceId(dResponse.deviceId);
					result = 1;
				} else {
					result = response.errorCode;
				}
			}
		}
		if (result == 1) {
			result = getBackupStatus();
		}
		// When prepareDirectories finds no type with a positive count it returns false;
		// getRestoreStatus is then skipped and the result stays 1 from getBackupStatus.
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

	public static int retryLimit = 2;
	private static String lastError;
	private static boolean cancelled;
	static int offset = 0;

	/**
	 * Fetches the per-type ids, counts and sizes held on the server and stores them. A null reply
	 * gives 0, a status other than 1 gives the error code, and any other reply gives 1 after the
	 * values are saved.
	 */
	public static int getBackupStatus() {
		ServerResponse response = ServerClient.fetchBackupResponse();
		if (response == null) {
			return 0;
		}

		if (response.status != 1) {
			return response.errorCode;
		}

		// The cast throws ClassCastException if the reply to this request is not a
		// FileTypeResponse.
		FileTypeResponse fileResponse = (FileTypeResponse) response;
		if (fileResponse.status != 1) {
			return fileResponse.errorCode;
		}

		// Only a non-empty id list is saved as received and marks the backup history as received.
		if (fileResponse.ids.length != 0) {
			FileTypeStats storageInfo = new FileTypeStats();
			storageInfo.ids = fileResponse.ids;
			storageInfo.counts = fileResponse.counts;
			storageInfo.sizes = fileResponse.sizes;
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
			counters.setDataBackedUpFromDevice(false);
		}

		return 1;
	}

	/**
	 * For each type whose stored server count is 0 or below, runs that type's worker: run for
	 * types 1, 2 and 4 to 6, and initDatabase for type 3. These are the same calls deleteSelected
	 * makes when it clears a type. It then returns true if at least one type has a positive count,
	 * and checkRestoreStatus uses that to decide whether to ask for the last backup time.
	 */
	public static boolean prepareDirectories() {
		BackupWorker contactWorker;
		if (counters.getFileTypeCount(1) <= 0) {
			contactWorker = new BackupWorker(1);
			contactWorker.run();
		}

		if (counters.getFileTypeCount(2) <= 0) {
			contactWorker = new BackupWorker(2);
			contactWorker.run();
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

		return counters.getFileTypeCount(3) > 0
				|| counters.getFileTypeCount(2) > 0
				|| counters.getFileTypeCount(1) > 0
				|| counters.getFileTypeCount(4) > 0
				|| counters.getFileTypeCount(5) > 0
				|| counters.getFileTypeCount(6) > 0;
	}

	/**
	 * Returns 1 at once when a last backup time is stored, since -1 means none. Otherwise it asks
	 * the server. A non-empty date is parsed as local time with the pattern shown and stored; a
	 * parse failure is logged and gives 0. An empty or missing date gives 1 without storing
	 * anything, so the next call asks the server again.
	 */
	public static int getRestoreStatus() {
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
				if (restoreInfo.date != null && !restoreInfo.date.equals("")) {
					try {
						long backupTime = DateUtils2.parseLocalTime(restoreInfo.date,
								"yyyy-MM-dd hh:mm:ss");
						counters.setLastBackupTime(backupTime);
					} catch (Exception e) {
						Logger.log("GENERAL", 5, " ", e);
						Logger.log("BACKUP", 5, e.getMessage(), e);
						return 0;
					}
				}

				return 1;
			}
		}
	}

	/**
	 * Maps types 1, 2 and 3 to the contacts, calendar and SMS restore folders. Any other type,
	 * including 4 to 6, gives null, so callers must check the result.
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

	/**
	 * Resets the per-run flags and texts and clears calendarDone, which lifts the stop on
	 * runBackupStep. After an automatic run it gives back only initialState and leaves phase as it
	 * is; after a manual run it sets phase to 1. selected, smsStepDone, the flag fields,
	 * failureCount, errorCode2, currentRetry and currentPath are kept.
	 */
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
		// autoBackupRunning is read before it is cleared, so this branch tells which kind of run
		// is ending.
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
    public static boolean statusFlag;
    static boolean initPending = false;
    public static int backupStatus = 0;

    /**
     * Creates the wake lock once and reuses it for later runs. acquire is skipped when the lock is
     * already held, so repeated calls keep a single hold. Any failure is only logged, and the "Got
     * Wake Lock" line is written either way.
     */
    private static void acquireWakeLock() {
        try {
            // 536870913 = PARTIAL_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP
            PowerManager.WakeLock lock = wakeLock != null ? wakeLock : ((PowerManager) BrataVioApp.getInstance()
                    .getContext().getSystemService("power")).newWakeLock(536870913, "ScrBackupRestore");
            wakeLock = lock;
            synchronized (lock) {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
        } catch (Exception e1) {
            Logger.log("GENERAL", 5, " ", e1);
            Logger.log("BACKUP", 5, e1.getMessage(), e1);
        }
        Logger.log("BACKUP", 3, "Got Wake Lock");
    }

    /**
     * Releases only when the lock exists and is held, so a call after it was already released only
     * writes the log line; errors are logged.
     */
    private static void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                synchronized (wakeLock) {
                    wakeLock.release();
                }
            }
        } catch (Exception e1) {
            Logger.log("BACKUP", 5, e1.getMessage(), e1);
        }
        Logger.log("BACKUP", 3, "Released Wake Lock");
    }

    /**
     * Retry 0 means a first attempt, on which every selection path chooses its types afresh.
     */
    public static boolean startBackup(boolean autoBackup, Handler handler) {
        return startBackup(autoBackup, handler, 0);
    }

    /**
     * Starts a manual or automatic backup and returns true only when the BackupThread was started.
     * The gates come in order. Feature 12 must be on, and no run may be active (phase 1, 5 or 8
     * with initialState 1; otherwise a toast is shown). The network must be ready unless a push
     * backup is in progress or forceFlag is set. Then the types are chosen and checked, and the
     * thread starts with the wake lock held.
     */
    public static boolean startBackup(boolean autoBackup, Handler handler, int retry) {
        boolean started = false;
        fileTimestamps = new HashMap<>();
        fileTimestamps.put(BackupController2.timestampKey0, 0L);
        fileTimestamps.put(BackupController2.timestampKey1, 0L);
        fileTimestamps.put(BackupController2.timestampKey2, 0L);
        fileTimestamps.put(BackupController2.timestampKey3, 0L);
        fileTimestamps.put(BackupController2.timestampKey4, 0L);
        fileTimestamps.put(BackupController2.timestampKey5, 0L);
        startTime = System.currentTimeMillis();
        Logger.log("BACKUP", 3, "Start Backup");
        uiHandler = handler;
        if (!BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(12)) {
            if (!autoBackup) {
                Activity currentActivity = activity;
            }
        } else if ((phase != 1 && phase != 5 && phase != 8) || initialState != 1) {
            // a backup is already running: only report its state
            showRunningInBackground(autoBackupRunning || autoBackup);
        } else {
            // finishRun runs before the new flags are set. An automatic run then marks itself busy
            // through initialState 2, a manual one through phase 2.
            finishRun();
            autoBackupRunning = autoBackup;
            if (autoBackup) {
                initialState = 2;
            } else {
                phase = 2;
            }
            actionState = 2;
            // isNetworkReady shows its error through displayErrorMessage when it fails, which
            // already resets the state; the finishRun here resets it once more.
            if (!PushHelper.getInstance().isBackupInProgress() && !forceFlag && !isNetworkReady()) {
                finishRun();
            } else {
                // Automatic run: with forceFlag only the three file types are taken, each from
                // isVideoBackupEnabled. Without forceFlag the session selection is used, but types
                // 4 to 6 are dropped unless getAutoBackupOnWifiData is 0 or the network type is 0.
                if (autoBackupRunning) {
                    new BackupController2();
                    if (forceFlag) {
                        selected[0] = false;
                        selected[1] = false;
                        selected[2] = false;
                        selected[3] = BackupController2.isVideoBackupEnabled(1);
                        selected[4] = BackupController2.isVideoBackupEnabled(2);
                        selected[5] = BackupController2.isVideoBackupEnabled(4);
                    } else if (BackupSettings.getAutoBackupOnWifiData() == 0 || ResultCodes.getNetworkType() == 0) {
                        selected[0] = BackupSession.getInstance().isSelected(0);
                        selected[1] = BackupSession.getInstance().isSelected(1);
                        selected[2] = BackupSession.getInstance().isSelected(2);
                        selected[3] = BackupSession.getInstance().isSelected(3);
                        selected[4] = BackupSession.getInstance().isSelected(4);
                        selected[5] = BackupSession.getInstance().isSelected(5);
                    } else {
                        selected[0] = BackupSession.getInstance().isSelected(0);
                        selected[1] = BackupSession.getInstance().isSelected(1);
                        selected[2] = BackupSession.getInstance().isSelected(2);
                        selected[3] = false;
                        selected[4] = false;
                        selected[5] = false;
                    }
                } else if (BuildSettings.isBuildDeviceOne()) {
                    if (forceFlag) {
                        new BackupController2();
                        selected[0] = false;
                        selected[1] = false;
                        selected[2] = false;
                        selected[3] = BackupController2.isPictureBackupEnabled(1);
                        selected[4] = BackupController2.isPictureBackupEnabled(2);
                        selected[5] = BackupController2.isPictureBackupEnabled(4);
                    } else if (retry == 0) {
                        selected[0] = BackupController2.backupSelection[0] == 1;
                        selected[1] = BackupController2.backupSelection[1] == 1;
                        selected[2] = BackupController2.backupSelection[2] == 1;
                        selected[3] = BackupController2.backupSelection[3] == 1;
                        selected[4] = BackupController2.backupSelection[4] == 1;
                        selected[5] = BackupController2.backupSelection[5] == 1;
                    }
                } else {
                    // Other builds need a type to be chosen both in the session and in
                    // backupSelection, on every attempt.
                    selected[0] = BackupSession.getInstance().isSelected(0)
                            && BackupController2.backupSelection[0] == 1;
                    selected[1] = BackupSession.getInstance().isSelected(1)
                            && BackupController2.backupSelection[1] == 1;
                    selected[2] = BackupSession.getInstance().isSelected(2)
                            && BackupController2.backupSelection[2] == 1;
                    selected[3] = BackupSession.getInstance().isSelected(3)
                            && BackupController2.backupSelection[3] == 1;
                    selected[4] = BackupSession.getInstance().isSelected(4)
                            && BackupController2.backupSelection[4] == 1;
                    selected[5] = BackupSession.getInstance().isSelected(5)
                            && BackupController2.backupSelection[5] == 1;
                }

                // File types left unselected are marked skipped on their worker before the run,
                // whichever path above chose them.
                if (!selected[3]) {
                    FileBackupWorker.markSkipped(4);
                }
                if (!selected[4]) {
                    FileBackupWorker.markSkipped(5);
                }
                if (!selected[5]) {
                    FileBackupWorker.markSkipped(6);
                }

                // Only an automatic run checks server status here, and it ends with a log line on
                // any result other than 1. When no type is selected, a manual run with a handler
                // gets message 102, and finishRun ends the run either way.
                if (autoBackupRunning && checkRestoreStatus() != 1) {
                    finishRun();
                    Logger.log("BACKUP", 3, "Initialization Failed");
                } else if (!selected[0] && !selected[1] && !selected[2]
                        && !selected[3] && !selected[4] && !selected[5]) {
                    if (!autoBackupRunning && uiHandler != null) {
                        BackupMessage message = new BackupMessage();
                        message.what = 102;
                        UiHelpers.sendMessageIfAllowed(handler, message);
                    }
                    finishRun();
                } else {
                    if (autoBackupRunning && handler != null) {
                        BackupMessage message = new BackupMessage();
                        message.what = 103;
                        UiHelpers.sendMessageIfAllowed(handler, message);
                    }
                    // Each flag is 1 for a selected type. Example: three selected types give
                    // failureCount 100 / 3 = 33, so the shares add up to 99 and only the closing
                    // step of runBackupStep sets progress to 100. The division cannot be by zero
                    // because the all-unselected case returned above.
                    flag0 = selected[0] ? 1 : 0;
                    flag1 = selected[1] ? 1 : 0;
                    flag2 = selected[2] ? 1 : 0;
                    flag3 = selected[3] ? 1 : 0;
                    flag4 = selected[4] ? 1 : 0;
                    flag5 = selected[5] ? 1 : 0;
                    // share of the progress bar per selected type
                    failureCount = 100 / (flag0 + flag1 + flag2 + flag3 + flag4 + flag5);
                    // The backup folders and the wake lock are set up before the thread starts.
                    // currentRetry and startTime2 are stored here for the reports written at the
                    // end of the run.
                    ensureContactsReady();
                    acquireWakeLock();
                    currentRetry = retry;
                    startTime2 = startTime;
                    new BackupThread("BackupThread").start();
                    started = true;
                }
            }
        }
        return started;
    }

  /**
   * Shows a toast saying an operation is already running. A true argument picks the
   * automatic-backup label; otherwise the label follows phase 2, 3 or 4. For any other phase the
   * title stays empty and no toast is shown.
   */
  public static void showRunningInBackground(boolean error)
  {
    Resources localResources = BrataVioApp.getInstance().getContext().getResources();
    String title = "";
    if (error)
      title = localResources.getString(R.string.lbl_auto_backup);
    else if (phase == 2)
      title = localResources.getString(R.string.lbl_backup);
    else if (phase == 3)
      title = localResources.getString(R.string.lbl_restore);
    else if (phase == 4)
      title = localResources.getString(R.string.lbl_delete);
    if (!title.equals(""))
      UiHelpers.postToastMessage(title + " " + BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_backup_operation_running_in_background), 1);
  }

  /**
   * Records lastRunMillis in the session and then zeroes it. runBackupStep calls this just before
   * recording startTime2, so BackupSession.recordStart receives the two values in that order.
   */
  private static void prepareFiles()
  {
    BackupSession.recordStart(lastRunMillis);
    lastRunMillis = 0L;
  }

  /**
   * Returns true when the result code is 0. For any other code it shows the matching network
   * message through displayErrorMessage, so a false result means the current run has already been
   * ended and the wake lock released.
   */
  private static boolean isNetworkReady()
  {
    int status = ResultCodes.getResultCode();
    boolean ready;
    if (status != 0)
    {
      displayErrorMessage(UiHelpers.getNetworkErrorMessage(status));
      ready = false;
    }
    else
    {
      ready = true;
    }
    return ready;
  }

  /**
   * Runs the same check as isNetworkReady but shows no message and leaves the run state unchanged.
   */
  public static boolean isNetworkAvailable()
  {
    int status = ResultCodes.getResultCode();
    return status == 0;
  }

  // Creates the backup folder and its per-category subfolders.
  private static void ensureContactsReady()
  {
    new DirectoryCreator().create(backupDir);
    UploadService.prepare(backupDir);
    UploadService.prepare(calendarBackupDir);
    UploadService.prepare(contactsBackupDir);
    UploadService.prepare(smsBackupDir);
  }

  public static boolean startRestore(Activity att, Handler handler)
  {
    return startRestore(att, handler, 0);
  }

  /**
   * Starts a restore and returns true only when the RestoreThread was started. It needs feature
   * 12, phase 1 and initialState 1; unlike startBackup it does not accept phase 5 or 8.
   * currentRetry, BACKUP_TIME, activity and uiHandler are set before any check, so they change
   * even when the restore is refused.
   */
  public static boolean startRestore(Activity act, Handler handler, int retry)
  {
    int useRetry = retry;
    currentRetry = useRetry;
    BACKUP_TIME = 0L;
    startTime = System.currentTimeMillis();
    activity = act;
    uiHandler = handler;
    boolean started = false;
    if (BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(12))
    {
      if ((phase != 1) || (initialState != 1))
      {
        showRunningInBackground(autoBackupRunning);
      }
      else
      {
        finishRun();
        phase = 3;
        actionState = 3;
        // A web security run in progress skips the network check, as a push backup does in
        // startBackup.
        boolean networkReady = PushHelper.getInstance().isWebSecurityInProgress();
        if (networkReady || isNetworkReady())
        {
          // On a first attempt, pick the categories that have data and are selected
          if (useRetry == 0)
          {
            smsStepDone[0] = ((BackupSettings.getFileTypeCount(1)) > 0 && (BackupController2.backupSelection[0] == 1));
            smsStepDone[1] = ((BackupSettings.getFileTypeCount(2)) > 0 && (BackupController2.backupSelection[1] == 1));
            smsStepDone[2] = ((BackupSettings.getFileTypeCount(3)) > 0 && (BackupController2.backupSelection[2] == 1));
            smsStepDone[3] = ((BackupSettings.getFileTypeCount(4)) > 0 && (BackupController2.backupSelection[3] == 1));
            smsStepDone[4] = ((BackupSettings.getFileTypeCount(5)) > 0 && (BackupController2.backupSelection[4] == 1));
            smsStepDone[5] = ((BackupSettings.getFileTypeCount(6)) > 0 && (BackupController2.backupSelection[5] == 1));
          }
          // A retry keeps the smsStepDone values of the earlier attempt. File types not chosen are
          // then marked skipped on their worker, as in startBackup.
          if (!smsStepDone[3])
          {
            FileBackupWorker.markSkipped(4);
          }
          if (!smsStepDone[4])
          {
            FileBackupWorker.markSkipped(5);
          }
          if (!smsStepDone[5])
          {
            FileBackupWorker.markSkipped(6);
          }
          flag0 = (smsStepDone[0]) ? 1 : 0;
          flag1 = (smsStepDone[1]) ? 1 : 0;
          flag2 = (smsStepDone[2]) ? 1 : 0;
          flag3 = (smsStepDone[3]) ? 1 : 0;
          flag4 = (smsStepDone[4]) ? 1 : 0;
          flag5 = (smsStepDone[5]) ? 1 : 0;
          int count = flag0 + flag1 + flag2 + flag3 + flag4 + flag5;
          // With no type to restore, errorCode 795 is set and displayErrorMessage ends the run,
          // moving phase away from 3.
          if (count == 0)
          {
            errorCode = 795;
            displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_restore));
          }
          else
          {
            // Example: types 1 and 2 chosen give failureCount 50, so step 2 at progress 40 reports
            // 40 * 50 / 100 = 20, plus 50 for type 1, giving 70.
            failureCount = (100 / count);
            ensureSmsReady();
            acquireWakeLock();
            new RestoreThread("RestoreThread").start();
            started = true;
          }
        }
      }
    }
    else
    {
      Activity ctx = activity;
    }
    return started;
  }

  // Creates the restore folder and its per-category subfolders.
  private static void ensureSmsReady()
  {
    new DirectoryCreator().create(restoreDirectory);
    UploadService.prepare(restoreDirectory);
    UploadService.prepare(calendarRestoreDir);
    UploadService.prepare(contactsDirectory);
    UploadService.prepare(smsRestoreDir);
  }

  public static boolean startDelete(Activity att, Handler handler)
  {
    return startDelete(att, handler, 0);
  }
  /**
   * Share of 100 percent given to each selected type, that is 100 divided by the number of
   * selected types. Each start method sets it, and runBackupStep uses it to turn a step's own
   * progress into overall progress.
   */
  private static int failureCount;


    /* START DELETE THREAD IF IT NOT ALREADY IN PROCESS */
    public static boolean startDelete(Activity parentActivity, Handler handle, int retryCount) {

            // Starts deletion of the selected types and returns true only when the
            // DeleteBackupThread was started. It needs feature 12 and phase 1 with initialState 1;
            // a busy state also sets errorCode 798. The size cache is cleared first, even when
            // deletion is refused.
            BackupController2.sizeCache = 0L;
            boolean deleteStarted = false;
            startTime = System.currentTimeMillis();
            activity = parentActivity;
            uiHandler = handle;

            if (!BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(12)) {
                return deleteStarted;
            }
            if (BackupManager.phase != 1 || BackupManager.initialState != 1) {
                showRunningInBackground(autoBackupRunning);
                errorCode = 798;
                return deleteStarted;
            }


            BackupManager.finishRun();

            BackupManager.phase = 4;
            actionState = 4;

            // The network check is skipped while a scan is in progress; a failed check has already
            // shown its message and ended the run.
            if (!PushHelper.getInstance().isScanInProgress()) {
                if (!isNetworkReady())
                    return deleteStarted;
            }
            // Deletion is refused when no type has a positive server count, before any selection
            // is read.
            if (counters.getFileTypeCount(1) <= 0
                    && counters.getFileTypeCount(2) <= 0
                    && counters.getFileTypeCount(3) <= 0
                    && counters.getFileTypeCount(4) <= 0
                    && counters.getFileTypeCount(5) <= 0
                    && counters.getFileTypeCount(6) <= 0
                    ) {
                displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_delete));
                errorCode = 806;
                return deleteStarted;
            }
            // On the DeviceOne build the selection comes from backupSelection alone, so a type
            // with no stored count can be selected; other builds also require a positive count. A
            // retry keeps the previous selected values.
            if (retryCount == 0) {
                if (BuildSettings.isBuildDeviceOne()) {
                    selected[0] = BackupController2.backupSelection[0] == 1;
                    selected[1] = BackupController2.backupSelection[1] == 1;
                    selected[2] = BackupController2.backupSelection[2] == 1;
                    selected[3] = BackupController2.backupSelection[3] == 1;
                    selected[4] = BackupController2.backupSelection[4] == 1;
                    selected[5] = BackupController2.backupSelection[5] == 1;
                } else {
                    selected[0] = counters.getFileTypeCount(1) > 0 && BackupController2.backupSelection[0] == 1;
                    selected[1] = counters.getFileTypeCount(2) > 0 && BackupController2.backupSelection[1] == 1;
                    selected[2] = counters.getFileTypeCount(3) > 0 && BackupController2.backupSelection[2] == 1;
                    selected[3] = counters.getFileTypeCount(4) > 0 && BackupController2.backupSelection[3] == 1;
                    selected[4] = counters.getFileTypeCount(5) > 0 && BackupController2.backupSelection[4] == 1;
                    selected[5] = counters.getFileTypeCount(6) > 0 && BackupController2.backupSelection[5] == 1;
                }
            }

            int noOfOptionsSelected = 0;
            for (int i = 0; i < 6; i++) {
                if (selected[i])
                    ++noOfOptionsSelected;
            }

            if (noOfOptionsSelected == 0) {
                displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_delete));
                errorCode = 806;
                return deleteStarted;
            }
            // percentage of progress per selected type
            failureCount = 100 / noOfOptionsSelected;
            aborted = true;
            currentRetry = retryCount;
            new DeleteBackupThread("DeleteHistoryThread").start();
            deleteStarted = true;
            return deleteStarted;
    }

    /* GETTER FOR PROGRESS */
    public static int getProgress2() {
        // Returns actionState, the kind of the last action, not a percentage.
        return actionState;
    }

    /**
     * Ignored during an automatic run, so an automatic run cannot change the action kind that the
     * reports use.
     */
    public static void setProgress(int i) {
        if (!autoBackupRunning) {
            actionState = i;
        }
    }

    /**
     * For each type in selected, clears local data by running its worker (initDatabase for type
     * 3), then sets its server and local counts to -1.
     */
    static void deleteSelected() {
        if (selected[0]) {
            (new BackupWorker(1)).run();
            counters.setFileTypeCount(1, -1);
            counters.setLocalFileTypeCount(1, -1);
        }
        if (selected[1]) {
            (new BackupWorker(2)).run();
            counters.setFileTypeCount(2, -1);
            counters.setLocalFileTypeCount(2, -1);
        }
        if (selected[2]) {
            new SmsBackupRestore();
            SmsBackupRestore.initDatabase();
            counters.setFileTypeCount(3, -1);
            counters.setLocalFileTypeCount(3, -1);
        }
        if (selected[3]) {
            (new FileBackupWorker(4)).run();
            counters.setFileTypeCount(4, -1);
            counters.setLocalFileTypeCount(4, -1);
        }
        if (selected[4]) {
            (new FileBackupWorker(5)).run();
            counters.setFileTypeCount(5, -1);
            counters.setLocalFileTypeCount(5, -1);
        }
        if (selected[5]) {
            (new FileBackupWorker(6)).run();
            counters.setFileTypeCount(6, -1);
            counters.setLocalFileTypeCount(6, -1);
        }
        // All six counts are checked, not only the selected ones, so stored data of unselected
        // types keeps the backed-up flag set.
        if (counters.getFileTypeCount(1) <= 0 &&
                counters.getFileTypeCount(3) <= 0 &&
                counters.getFileTypeCount(2) <= 0 &&
                counters.getFileTypeCount(4) <= 0 &&
                counters.getFileTypeCount(5) <= 0 &&
                counters.getFileTypeCount(6) <= 0
                ) {
            counters.setDataBackedUpFromDevice(false);
        }
    }

    /**
     * Advances a run. Workers and the delete methods call it with percent as the step number (1 to
     * 6 for the types, 1000 and 1001 for deletes), code as the step's result, and progress from -1
     * (start the step) to 100 (step finished). The loop repeats only through continue. Every other
     * path reaches the return at the bottom after one pass, or the closing log line when
     * calendarDone is set on entry.
     */
    public static void runBackupStep(int percent, int code, int progress) {
        // A step whose data type is not selected is skipped by running the next step with progress 100.
        while (!calendarDone) {
            // progress2 and currentStep keep the step and code for the progress message. offset
            // starts as this step's own share, and the cases below add the shares of the earlier
            // selected types.
            progress2 = percent;
            currentStep = code;
            // Example: with failureCount 33 and types 1, 3 and 4 selected, step 4 at progress 50
            // gives 50 * 33 / 100 = 16. Case 4 then adds (1 + 0 + 1) * 33 = 66, so offset is 82.
            offset = (progress * failureCount) / 100;

            switch (percent) {
                case 1:
                    // Progress -1 on step 1 starts the run. Backup calls start on BackupWorker 1,
                    // restore calls stop on it, and if type 1 is not chosen the code jumps to the
                    // end of step 1 with code 5. With code 5 already set, no worker is started.
                    if (progress == -1) {
                        if ((phase == 2 || initialState == 2) && code != 5) {
                            if (!selected[0]) {
                                code = 5;
                                percent = 1;
                                progress = 100;
                                continue;
                            }
                            actionCount = 1;
                            BackupWorker worker = new BackupWorker(1);
                            worker.start();
                            return;
                        }
                        if (phase == 3 && code != 5) {
                            if (!smsStepDone[0]) {
                                code = 5;
                                percent = 1;
                                progress = 100;
                                continue;
                            }
                            actionCount = 1;
                            BackupWorker worker = new BackupWorker(1);
                            worker.stop();
                            return;
                        }
                    }

                    // End of a step. A code of 1 marks the type done at once. Otherwise, for a
                    // selected type in backup mode, scheduleStep records the backup and message
                    // 113 with result 1 is sent, and the done flag stays false. Then the next
                    // type's worker starts, or the code 5 jump passes over it. Cases 2 to 6 repeat
                    // this pattern.
                    if (progress == 100) {
                        if (currentStep == 1) {
                            contactsSaved = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (selected[0] && !contactsSaved) {
                                scheduleStep(1);
                                sendMessage(1, 1);
                            } else {
                                contactsSaved = true;
                            }

                            if (!selected[1]) {
                                code = 5;
                                percent = 2;
                                progress = 100;
                                continue;
                            }
                        }

                        // In restore mode the skip test uses smsStepDone instead of selected, and
                        // scheduleStep is never called.
                        if (phase == 3 && !smsStepDone[1]) {
                            code = 5;
                            percent = 2;
                            progress = 100;
                            continue;
                        }
                        actionCount = 2;
                        BackupWorker worker = new BackupWorker(2);
                        if (phase == 2 || initialState == 2) {
                            worker.start();
                        } else if (phase == 3) {
                            worker.stop();
                        }
                    }
                    break;

                case 2:
                    // Adds the share of type 1 when it is selected, so this step's bar starts
                    // where the earlier types ended; each later case adds one more flag.
                    offset += flag0 * failureCount;
                    if (progress == 100) {
                        if (currentStep == 1) {
                            backupDone = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (selected[1] && !backupDone) {
                                scheduleStep(2);
                                sendMessage(2, 1);
                            } else {
                                backupDone = true;
                            }

                            if (!selected[2]) {
                                code = 5;
                                percent = 3;
                                progress = 100;
                                continue;
                            }
                        }

                        if (phase == 3 && !smsStepDone[2]) {
                            code = 5;
                            percent = 3;
                            progress = 100;
                            continue;
                        }
                        actionCount = 3;
                        SmsBackupRestore worker = new SmsBackupRestore();
                        if (phase == 2 || initialState == 2) {
                            worker.startBackup();
                        } else if (phase == 3) {
                            worker.startRestore();
                        }
                    }
                    break;

                case 3:
                    offset += (flag0 * failureCount)
                            + (flag1 * failureCount);
                    if (progress == 100) {
                        if (currentStep == 1) {
                            restoreDone = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (selected[2] && !restoreDone) {
                                scheduleStep(3);
                                sendMessage(3, 1);
                            } else {
                                restoreDone = true;
                            }

                            // Before the first file type starts, BackupController2.canBackup is
                            // called if any file type is selected and the app is running, an
                            // automatic run is active or forceFlag is set.
                            boolean isAppRunning = autoBackupRunning
                                    || BrataVioApp.getInstance().isAppRunning()
                                    || forceFlag;
                            if (isAppRunning && (selected[3]
                                    || selected[4] || selected[5])) {
                                BackupController2 controller = new BackupController2();
                                controller.canBackup();
                            }

                            if (!selected[3]) {
                                percent = 4;
                                code = 5;
                                progress = 100;
                                continue;
                            }
                        }

                        if (phase == 3 && !smsStepDone[3]) {
                            percent = 4;
                            code = 5;
                            progress = 100;
                            continue;
                        }
                        actionCount = 4;
                        FileBackupWorker worker = new FileBackupWorker(
                                4);
                        if (phase == 2 || initialState == 2) {
                            worker.runBackup();
                        } else if (phase == 3) {
                            worker.runRestore();
                        }
                    }
                    break;

                case 4:
                    offset += (flag0 * failureCount)
                            + (flag1 * failureCount)
                            + (flag2 * failureCount);
                    if (progress == 100) {
                        // From step 4 on, code 5 also marks the type done. That is the code the
                        // skip jumps use, so a step reached by a jump is marked done as well.
                        if (currentStep == 1 || currentStep == 5) {
                            contactsDone = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (selected[3] && !contactsDone) {
                                scheduleStep(4);
                                sendMessage(4, 1);
                            } else {
                                contactsDone = true;
                            }

                            if (!selected[4]) {
                                percent = 5;
                                code = 5;
                                progress = 100;
                                continue;
                            }
                        }

                        if (phase == 3 && !smsStepDone[4]) {
                            percent = 5;
                            code = 5;
                            progress = 100;
                            continue;
                        }
                        actionCount = 5;
                        FileBackupWorker worker = new FileBackupWorker(
                                5);
                        if (phase == 2 || initialState == 2) {
                            worker.runBackup();
                        } else if (phase == 3) {
                            worker.runRestore();
                        }
                    }
                    break;

                case 5:
                    offset += (flag0 * failureCount)
                            + (flag1 * failureCount)
                            + (flag2 * failureCount)
                            + (flag3 * failureCount);
                    if (progress == 100) {
                        if (currentStep == 1 || currentStep == 5) {
                            calendarBackupDone = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (selected[4] && !calendarBackupDone) {
                                scheduleStep(5);
                                sendMessage(5, 1);
                            } else {
                                calendarBackupDone = true;
                            }

                            if (!selected[5]) {
                                percent = 6;
                                code = 5;
                                progress = 100;
                                continue;
                            }
                        }

                        if (phase == 3 && !smsStepDone[5]) {
                            percent = 6;
                            code = 5;
                            progress = 100;
                            continue;
                        }
                        actionCount = 6;
                        FileBackupWorker worker = new FileBackupWorker(
                                6);
                        if (phase == 2 || initialState == 2) {
                            worker.runBackup();
                        } else if (phase == 3) {
                            worker.runRestore();
                        }
                    }
                    break;

                case 6:
                    offset += (flag0 * failureCount)
                            + (flag1 * failureCount)
                            + (flag2 * failureCount)
                            + (flag3 * failureCount)
                            + (flag4 * failureCount);
                    if (progress == 100) {
                        if (currentStep == 1 || currentStep == 5) {
                            contactsBackupDone = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (selected[5] && !contactsBackupDone) {
                                scheduleStep(6);
                                sendMessage(6, 1);
                            } else {
                                contactsBackupDone = true;
                            }
                        }

                        // The sum above is replaced by 100 and finishing is set, so the closing
                        // block below runs in this same call.
                        offset = 100;
                        finishing = true;
                    }
                    break;

                // Delete steps use progress as the overall value directly, with no per-type share.
                // At 100, errorCode2 becomes 2 and completeSteps sends the success report.
                case 1000:
                    offset = progress;
                    if (progress == 100) {
                        finishing = true;
                        errorCode2 = 2;
                        completeSteps();
                    }
                    break;

                case 1001:
                    offset = progress;
                    if (progress == 100) {
                        finishing = true;
                        errorCode2 = 2;
                        completeSteps();
                    }
                    break;

                default:
                    break;
            }

            // Code 2 in backup mode and code 3 in restore mode mark the run as successful for the
            // closing block. Without one of them, the block shows nothing to back up or no new
            // data to restore.
            if ((phase == 2 || initialState == 2) && code == 2) {
                backupCompleted = true;
            }

            if (phase == 3 && code == 3) {
                backupActive = true;
            }

            // Progress reaches the screen only for manual runs with a handler and never for code
            // 5, so types that are passed over send nothing. The message carries offset as
            // progress, the step number as percent, the step's code and the current lastError.
            if (!autoBackupRunning && uiHandler != null && code != 5) {
                BackupMessage msg = new BackupMessage();
                msg.details = lastError;
                msg.progress = offset;
                msg.percent = progress2;
                msg.code = currentStep;
                msg.what = 100;
                UiHelpers.sendMessageIfAllowed(uiHandler, msg);
            }

            // Closing block, reached once per run. It releases the wake lock, updates stored state
            // for a backup or restore, sets the final phase, notifies the handlers and listeners,
            // and ends with finishRun.
            if (finishing) {
                BackupController2 controller = new BackupController2();
                releaseWakeLock();

                // Only logs the outcome of the last server call; the result does not change what
                // follows.
                ServerResponse response = ServerClient.getLastResponse();
                if (response != null && response.status == 1) {
                    Logger.log("BACKUP", 5, "Logout successful");
                } else {
                    Logger.log("BACKUP", 5, "Logout failed");
                }

                // break taskComplete leaves the block after an error message and skips the phase
                // update and notifications below; displayErrorMessage has already reset the state
                // by then.
                taskComplete: {
                    if (phase == 2 || initialState == 2) {
                        ensureContactsReady();
                        // Example: in a completed backup where types 1 and 4 ended with code 1,
                        // both done flags are true and their local counts become 0. A type that
                        // went through scheduleStep keeps the local count of 1 set there.
                        if (backupCompleted) {
                            errorCode2 = 0;
                            prepareFiles();
                            BackupSession.recordStart(startTime2);
                            counters.setLastBackupTime(System.currentTimeMillis());
                            // what the server now holds per type (the restore offers these sizes)
                            getBackupStatus();

                            if (contactsSaved) {
                                counters.setLocalFileTypeCount(1, 0);
                            }
                            if (backupDone) {
                                counters.setLocalFileTypeCount(2, 0);
                            }
                            if (restoreDone) {
                                counters.setLocalFileTypeCount(3, 0);
                            }
                            if (contactsDone) {
                                counters.setLocalFileTypeCount(4, 0);
                            }
                            if (calendarBackupDone) {
                                counters.setLocalFileTypeCount(5, 0);
                            }
                            if (contactsBackupDone) {
                                counters.setLocalFileTypeCount(6, 0);
                            }

                            // A run cancelled through setErrorMessage skips the success report;
                            // its stored message is shown further down instead.
                            if (!autoBackupRunning && !cancelled) {
                                completeSteps();
                            }
                        } else {
                            // An automatic run with no step ending in code 2 shows no message: it
                            // only marks the first automatic backup and continues to the normal
                            // end.
                            if (!autoBackupRunning) {
                                displayErrorMessage(BrataVioApp.getInstance()
                                        .getContext().getResources()
                                        .getString(R.string.msg_nothing_to_backup));
                                break taskComplete;
                            }
                            counters.markFirstAutoBackup();
                        }
                    }

                    // After a restore, prepareDirectories runs the workers of the types whose
                    // server count is 0 or below. errorCode2 becomes 1 only when some step
                    // reported code 3.
                    if (phase == 3) {
                        prepareDirectories();
                        if (backupActive) {
                            errorCode2 = 1;
                            if (!autoBackupRunning && !cancelled) {
                                completeSteps();
                            }
                        } else if (!cancelled) {
                            displayErrorMessage(BrataVioApp.getInstance()
                                    .getContext().getResources()
                                    .getString(R.string.msg_no_new_data_to_restore));
                            break taskComplete;
                        }
                    }

                    // finishRun cleared calendarDone when the run started, so it is set here only
                    // if markCalendarDone or runTasks ran during the run.
                    if (calendarDone) {
                        Logger.log("BACKUP", 5,
                                "On Task Complete Returning as IS_ERROR is true");
                    } else if (cancelled) {
                        displayErrorMessage(errorMessage);
                    } else {
                        // The phase chosen here is sent as percent in message 101. finishRun below
                        // returns a manual run to phase 1, so phase 5 lasts only until then.
                        if (uiHandler != null && !autoBackupRunning) {
                            phase = 5;
                            initialState = 1;
                        } else {
                            phase = 1;
                            initialState = 1;
                        }

                        if (!autoBackupRunning && uiHandler != null) {
                            BackupMessage msg = new BackupMessage();
                            msg.percent = phase;
                            msg.what = 101;
                            UiHelpers.sendMessageIfAllowed(uiHandler, msg);
                            Logger
                                    .log("BACKUP", 3, "Task Complete");
                        }

                        // progressHandler is also told, but only while the app is running or is a
                        // valid application.
                        if ((BrataVioApp.getInstance().isAppRunning() || BrataVioApp
                                .isValidApplication())
                                && progressHandler != null) {
                            Message message = new Message();
                            message.what = 101;
                            progressHandler.sendMessage(message);
                        }

                        try {
                            // Automatic runs build a list of the types with a positive local count
                            // for the report. Example: positive counts for types 1 and 4 give
                            // "1,4,", and the trailing comma is cut to give "1,4"; with no such
                            // types the text stays empty.
                            if (autoBackupRunning) {
                                StringBuilder sb = new StringBuilder();
                                if (counters.getLocalFileTypeCount(1) > 0) {
                                    sb.append("1,");
                                }
                                if (counters.getLocalFileTypeCount(2) > 0) {
                                    sb.append("2,");
                                }
                                if (counters.getLocalFileTypeCount(3) > 0) {
                                    sb.append("3,");
                                }
                                if (counters.getLocalFileTypeCount(4) > 0) {
                                    sb.append("4,");
                                }
                                if (counters.getLocalFileTypeCount(5) > 0) {
                                    sb.append("5,");
                                }
                                if (counters.getLocalFileTypeCount(6) > 0) {
                                    sb.append("6,");
                                }

                                if (sb.length() > 1
                                        && sb.charAt(sb.length() - 1) == ',') {
                                    sb.deleteCharAt(sb.length() - 1);
                                }

                                if (counters.getDaysBackup() < 0) {
                                    BackupSettings.open();
                                    BackupSettings.setDaysBackup(-1);
                                }

                                // The automatic success report and the first-auto-backup mark
                                // depend on a step having completed with code 2. Exceptions in
                                // this section are logged and do not stop the end of the run.
                                if (backupCompleted) {
                                    long device_id = System.currentTimeMillis();
                                    String dataUnitType2 = sb.toString();
                                    long totalSizeLong = BackupController2.getSizeForType(1);
                                    long timeToBackup = controller.getElapsedMs();
                                    BackupReportSender.getInstance()
                                            .send(new BackupReport(2, device_id, 1,
                                                    dataUnitType2, totalSizeLong,
                                                    timeToBackup, counters
                                                    .getDaysBackup(),
                                                    currentRetry));
                                    counters.markFirstAutoBackup();
                                }

                                if (progressHandler != null) {
                                    Message message = new Message();
                                    message.what = 101;
                                    progressHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            Logger.log("BACKUP", 5,
                                    "onTaskComplete()", e);
                        }
                    }
                }

                // finishRun comes after every read of the per-run flags above, because it clears
                // them.
                finishRun();

                if (forceFlag) {
                    new BackupController2();
                    BackupController2.runForced();
                }

                // finishRun leaves errorCode2 unchanged, so listeners get the value set in this
                // run, or an earlier value if this run set none.
                if (errorCode2 != -1) {
                    BackupNotifier.instance.notifyListeners(48,
                            Integer.valueOf(errorCode2));
                }
            }
            // One pass ends here; the log line below is reached only when calendarDone is already
            // true on entry.
            return;
        }
        Logger.log("BACKUP", 5,
                "Returning as IS_ERROR is true");
    }

    /**
     * Marks a selected type as backed up: the last backup time becomes now, its local count
     * becomes 1 and the backed-up flag becomes true. The closing block of runBackupStep reads
     * these counts again.
     */
    private static void scheduleStep(int step) {
        counters.setLastBackupTime(System.currentTimeMillis());
        counters.setLocalFileTypeCount(step, 1);
        counters.setDataBackedUpFromDevice(true);
    }

    /**
     * lastError is stored after runBackupStep returns, so the progress message sent by this call
     * still carries the previous text and the new text goes out with the next message.
     */
    public static void runBackupStepWithMessage(int percent, int code,
                                                int progress, String message) {
        runBackupStep(percent, code, progress);
        lastError = message;
    }

    /**
     * Ends the current run with an error. It maps the text to a code for listeners when
     * currentRetry is 1, releases the wake lock and stores the status text. It then sends a report
     * and screen messages for manual runs and resets state through finishRun. The parameter hides
     * the static field errorMessage, which createStatusReport and the cancel path of runBackupStep
     * read.
     */
    public static void displayErrorMessage(String errorMessage)
    {
        com.bratavio.mobsec.core.Logger.log("BACKUP", 3, "BackupRestoreCore.displayErrorMessage(): " + errorMessage);
        com.bratavio.mobsec.core.Logger.log("BACKUP", 3, "BackupRestoreCore.isAutoBackupRunning: " + autoBackupRunning);

        // Example: with currentRetry 1, the text of msg_wifi_unavailable gives 842, and both a
        // null text and an unknown text give 841; the code goes to listeners as event 48 at once.
        // Other retry numbers skip the mapping and leave errorCode2 unchanged.
        if (currentRetry == 1) {
            // Map the shown message to its numeric error code for reporting
            if (errorMessage == null) {
                errorCode2 = 841;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_wifi_unavailable))) {
                errorCode2 = 842;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp
                    .getInstance().getContext().getString(R.string.msg_mobile_internet_unavailable))) {
                errorCode2 = 843;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext().getString(R.string.msg_network_unavailable))) {
                errorCode2 = 844;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp
                    .getInstance().getContext()
                    .getString(R.string.msg_wifi_on_mobile_internet_unavailable))) {
                errorCode2 = 845;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext()
                    .getString(R.string.msg_bkup_backup_failed))) {
                errorCode2 = 847;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext().getResources().getString(R.string.msg_bkup_backup_failed) + " "
                    + com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                    .getResources()
                    .getString(R.string.msg_bkup_check_sdcard))) {
                errorCode2 = 848;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext()
                    .getString(R.string.msg_error_in_backup))) {
                errorCode2 = 849;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext()
                    .getString(R.string.msg_restore_partly_failed_google_acc_not_setup))) {
                errorCode2 = 850;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp
                    .getInstance().getContext().getString(R.string.msg_bkup_restore_failed_space_unavailable))) {
                errorCode2 = 851;
            } else if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext()
                    .getString(R.string.msg_bkup_restore_failed))) {
                errorCode2 = 852;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                            .getString(R.string.msg_error_in_restore))) {
                errorCode2 = 853;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                            .getString(R.string.msg_bkup_error_invalid_input))) {
                errorCode2 = 827;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_invalid_password))) {
                errorCode2 = 828;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_invalid_product_key))) {
                errorCode2 = 808;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_session_expired))) {
                errorCode2 = 829;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_invalid_file_type))) {
                errorCode2 = 830;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_application_error))) {
                errorCode2 = 831;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_invalid_registration_code))) {
                errorCode2 = 832;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                            .getString(R.string.msg_bkup_error_invalid_user))) {
                errorCode2 = 807;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_record_exists))) {
                errorCode2 = 833;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_invalid_file_data))) {
                errorCode2 = 834;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_file_not_found))) {
                errorCode2 = 835;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_account_inactive))) {
                errorCode2 = 836;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_not_logged_in))) {
                errorCode2 = 837;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_backup_disabled))) {
                errorCode2 = 838;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_invalid_server_authentication_key))) {
                errorCode2 = 839;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_user_logged_in))) {
                errorCode2 = 840;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_nothing_to_backup))) {
                errorCode2 = 794;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                            .getString(R.string.msg_no_new_data_to_restore))) {
                errorCode2 = 795;
            } else if (errorMessage.equals(
                    com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getString(
                            R.string.msg_bkup_error_max_limit))) {
                errorCode2 = 865;
            } else {
                errorCode2 = 841;
            }

            BackupNotifier.instance.notifyListeners(48, Integer.valueOf(errorCode2));
        }

        releaseWakeLock();

        // calendarDone stops runBackupStep calls while this method runs; finishRun at the end
        // clears it again.
        calendarDone = true;
        // A null message is stored as the server-communication error text, so currentPath
        // is never null when the later equalsIgnoreCase runs.
        if (errorMessage != null) {
            currentPath = errorMessage;
        } else {
            currentPath = com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                    .getResources()
                    .getString(R.string.lbl_server_comm_error);
        }
        // A manual run with a screen gets phase 8, and all other runs get phase 1. finishRun below
        // returns a manual run to phase 1 before this method ends.
        if (uiHandler == null || autoBackupRunning) {
            phase = 1;
            initialState = 1;
        } else {
            phase = 8;
            initialState = 1;
        }
        // createStatusReport runs before finishRun, while the static errorMessage set by
        // setErrorMessage is still present; after finishRun it would be empty.
        if (!autoBackupRunning) {
            createStatusReport();
        }

        // The screen gets two messages: 113 with the last started type and result 2, then 104 with
        // the raw text. That text may be null even though currentPath holds the fallback text.
        if (!autoBackupRunning && uiHandler != null) {
            sendMessage(actionCount, 2);
            BackupMessage errorMessageObj = new BackupMessage();
            errorMessageObj.what = 104;
            errorMessageObj.text = errorMessage;
            com.bratavio.platform.ui.UiHelpers.sendMessageIfAllowed(uiHandler,
                    errorMessageObj);
        }

        // The progress handler is told when a web security run or a scan is in progress, the same
        // two states that let startRestore and startDelete skip the network check.
        if ((com.bratavio.platform.push.PushHelper.getInstance().isWebSecurityInProgress()
                || com.bratavio.platform.push.PushHelper.getInstance().isScanInProgress()) && progressHandler != null) {
            Message progressErrorMessage = new Message();
            progressErrorMessage.what = 101;
            progressHandler.sendMessage(progressErrorMessage);
        }

        // When an automatic run ends with the max-limit message, a report with status 9 carries
        // BackupController2's status text, free space and elapsed time.
        if (autoBackupRunning) {
            String maxLimitMessage = com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext()
                    .getResources()
                    .getString(R.string.msg_bkup_error_max_limit);
            if (currentPath.equalsIgnoreCase(maxLimitMessage)) {
                long timestamp = System.currentTimeMillis();
                new BackupController2();
                String statusText = BackupController2.getStatusText();
                long freeSpace = BackupController2.getFreeSpace(1);
                long elapsedTime = new BackupController2().getElapsedMs();
                int retryCount = currentRetry;
                BackupReport backupReport = new BackupReport(2, timestamp, 9, statusText,
                        freeSpace, elapsedTime, -1, retryCount);
                BackupReportSender.getInstance().send(backupReport);
            }
        }

        // finishRun clears the calendarDone flag set above and the per-run flags; with forceFlag,
        // BackupController2.resetLowSpace is then called.
        finishRun();
        if (forceFlag) {
            new BackupController2();
            BackupController2.resetLowSpace();
        }
    }
	
	
	/**
	 * Sends the success report for the action in actionState: kind 1 for a backup, 4 for a restore
	 * and 3 for a delete, each with status 1. For any other value nothing is sent. runBackupStep
	 * calls this at the end of a manual, uncancelled backup or restore and at progress 100 of a
	 * delete step.
	 */
	private static void completeSteps() {
		
		BackupController2 bkupController = new BackupController2();
		
		// Report the successful end of the last action
		switch(actionState) {
		
			case 2:
				Logger.log("BACKUP", 3, " ** createSuccessReport() : last action : 2");
				BackupReport bkupFinish = new BackupReport(1, System.currentTimeMillis(), 1,  bkupController.getReportSource(), BackupController2.getReportLabel(1), bkupController.getReportTarget(), 0, currentRetry);
				BackupReportSender.getInstance().send(bkupFinish);
				break;
		
			case 3:
				Logger.log("BACKUP", 3, " ** createSuccessReport() : last action : 3");
				BackupReport restoreFinish = new BackupReport(4, System.currentTimeMillis(), 1, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
				BackupReportSender.getInstance().send(restoreFinish);
				break;
				
			case 4:
				Logger.log("BACKUP", 3, " ** createSuccessReport() : last action : 4");
				BackupReport syncFinish = new BackupReport(3, System.currentTimeMillis(), 1,  BackupController2.getReportOwner(), BackupController2.getReportLabel(3), bkupController.getReportTarget(), 0, currentRetry);
				BackupReportSender.getInstance().send(syncFinish);
				break;
		}
		
		Logger.log("BACKUP", 3, " ** Bakup getStatusForComplete  **");
	}
	
	/**
	 * currentPath holds the status message, set by displayErrorMessage or setCurrentPath.
	 */
	public static void createStatusReport() {

		// currentPath must be non-null here. The three "nothing to" texts below send no report and
		// start no polling.
		String statusMessage	= currentPath;
		BackupController2 bkupController = new BackupController2();
		BackupReport statusFinish = null;
		int status = 0;
		
		if( statusMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_no_new_data_to_restore)) ||
			statusMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_restore)) ||
			statusMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_delete))) {
			//No report to be sent
		} else {
			
			// Map network and account errors to a report status
			if(statusMessage.equals(BrataVioApp.getInstance().getContext().getString(R.string.msg_wifi_unavailable))) {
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
			
			// Texts not mapped above keep status 0. For a backup, nothing-to-backup gives 13, but
			// the static errorMessage takes priority: the backup-failed text gives 4 and the
			// max-limit text gives 11. A restore chooses 4 or 9 from it the same way, and a delete
			// always sends the mapped status.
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
					
					BackupReportSender.getInstance().send(statusFinish);
					break;
					
				case 3:
					if( errorMessage != null && errorMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_restore_failed_space_unavailable)) )
						statusFinish = new BackupReport(4, System.currentTimeMillis(), 4, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
					else if(errorMessage != null && errorMessage.equalsIgnoreCase(BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_restore_failed)))
						statusFinish = new BackupReport(4, System.currentTimeMillis(), 9, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
					else
						statusFinish = new BackupReport(4, System.currentTimeMillis(), status, BackupController2.getReportOwner(), BackupController2.getReportLabel(2), bkupController.getReportTarget(), 0, currentRetry);
					
					BackupReportSender.getInstance().send(statusFinish);
					break;

				case 4:
					statusFinish = new BackupReport(3, System.currentTimeMillis(), status, BackupController2.getReportOwner(), BackupController2.getReportLabel(3), bkupController.getReportTarget(), 0, currentRetry);
					
					BackupReportSender.getInstance().send(statusFinish);
					break;

			}
			
			// Polling starts only on retry 1 and only outside the three "nothing to" texts.
			if(1 == currentRetry)
				PollController.getInstance().startPolling();
		
		}
	}
	
	/**
	 * Marks the run as cancelled and stores the message. The closing block of runBackupStep then
	 * skips the success report and shows this message through displayErrorMessage. finishRun
	 * clears both values.
	 */
	public static void setErrorMessage(String message) {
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
		// The two checks are independent, so when both hold runTasks runs twice, the second time
		// after the settings are cleared.
		if(lm.getRegisteredUser()) {
			runTasks();
		}
		if(LicenseManager.getInstance().pirated || !lm.hasFlagOne()) {
			counters.clearSettings();
			runTasks();
		}
	}

    // Discards unfinished work for every selected item type (ids 1 to 6) and resets the session state.
    public static void runTasks() {
        // Works from smsStepDone, the restore selection: each flagged type has its worker
        // cancelled and its server and local counts set to -1. Types chosen only in selected are
        // not touched.
        acquireWakeLock();
        BackupSession.recordStart(startTime2);
        if (smsStepDone[0]) {
            new BackupWorker(1).cancel();
            BackupSettings.setFileTypeCount(1, -1);
            BackupSettings.setLocalFileTypeCount(1, -1);
        }
        if (smsStepDone[1]) {
            new BackupWorker(2).cancel();
            BackupSettings.setFileTypeCount(2, -1);
            BackupSettings.setLocalFileTypeCount(2, -1);
        }
        if (smsStepDone[2]) {
            new SmsBackupRestore();
            SmsBackupRestore.cancel();
            BackupSettings.setFileTypeCount(3, -1);
            BackupSettings.setLocalFileTypeCount(3, -1);
        }
        if (smsStepDone[3]) {
            new FileBackupWorker(4).cancel();
            BackupSettings.setFileTypeCount(4, -1);
            BackupSettings.setLocalFileTypeCount(4, -1);
        }
        if (smsStepDone[4]) {
            new FileBackupWorker(5).cancel();
            BackupSettings.setFileTypeCount(5, -1);
            BackupSettings.setLocalFileTypeCount(5, -1);
        }
        if (smsStepDone[5]) {
            new FileBackupWorker(6).cancel();
            BackupSettings.setFileTypeCount(6, -1);
            BackupSettings.setLocalFileTypeCount(6, -1);
        }
        BackupSettings.setLockFlag(false);
        finishRun();
        releaseWakeLock();
        // Clearing the last backup time makes getRestoreStatus ask the server again on the next
        // check.
        BackupSettings.setLastBackupTime(-1L);
        BackupSettings.setPath(null);
        // calendarDone is set after finishRun, which clears it, so runBackupStep stays stopped
        // until the next start method calls finishRun.
        calendarDone = true;
        // With phase and initialState back at 1, message 35 in onEvent returns 3 instead of 2
        // until a new phase starts.
        phase = 1;
        initialState = 1;
        currentPath = "";
    }

    public static boolean isAutoBackupRunning() {
        return autoBackupRunning;
    }

    public static long getStartTime() {
        return startTime;
    }

    /** Set once the screen has recorded the length of the finished run in BACKUP_TIME. */
    private static boolean durationRecorded;

    public static boolean isDurationRecorded() {
        return durationRecorded;
    }

    public static void markDurationRecorded() {
        durationRecorded = true;
    }

    public static void clearDurationRecorded() {
        durationRecorded = false;
    }

    /** The length of the finished run, in seconds. */
    public static void setDurationSeconds(long seconds) {
        BACKUP_TIME = seconds;
    }

    public static void markDone() {
        done = true;
    }

    public static boolean getDone() {
        return done;
    }

    /**
     * Separate from setProgress(int): this overload stores a float read by getProgress and leaves
     * actionState alone. An int argument picks the other overload.
     */
    public static void setProgress(float progressValue) {
        progress = progressValue;
    }

    public static float getProgress() {
        return progress;
    }

    public static void setServiceHandler(Handler handler) {
        progressHandler = handler;
    }

    public static void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    public static void setCurrentPath(String path) {
        currentPath = path;
    }

    public static void markCalendarDone() {
        calendarDone = true;
    }

    public static void resetRetryCount() {
        currentRetry = 0;
    }

    /**
     * Sends message 113. Callers pass the type number (1 to 6) or actionCount as progressPercent,
     * with result 1 for a finished type and 2 for a failure. Nothing is sent when there is no
     * handler.
     */
    public static void sendMessage(int progressPercent, int resultCode) {
        if (uiHandler != null) {
            BackupMessage msg = new BackupMessage();
            msg.percent = progressPercent;
            msg.what = 113;
            msg.code = resultCode;
            UiHelpers.sendMessageIfAllowed(uiHandler, msg);
        }
    }

    /**
     * Returns 2 only for message 35 with a nonzero result code while phase is 2, 3 or 4 or
     * initialState is 2. In that case it calls isReadyToBackup first. Every other case returns 3.
     */
    @Override
    public final int onEvent(int msgId, Object data) {
        switch (msgId) {
            case 35:
                if (ResultCodes.getResultCode() != 0) {
                    if (phase == 2 || phase == 3 || phase == 4 || initialState == 2) {
                        // The boolean result is discarded. The call is made for its side effect of
                        // showing the network message through displayErrorMessage, which ends the
                        // running operation.
                        isNetworkReady();
                        return 2;
                    }
                }
                return 3;
            default:
                return 3;
        }
    }

    public static boolean getPaused() {
        return forceFlag;
    }

    /**
     * getPaused and setPaused read and write forceFlag; the public field paused is neither read
     * nor written in this class. forceFlag changes type selection in startBackup and triggers
     * BackupController2 calls after a run ends.
     */
    public static boolean setPaused(boolean force) {
        forceFlag = force;
        return force;
    }

}
