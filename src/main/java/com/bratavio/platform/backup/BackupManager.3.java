package com.bratavio.platform.backup;

import android.app.Activity;
import android.os.Handler;
import android.os.PowerManager;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.config.FeatureFlags;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.ui.UiHelpers;

import java.io.File;
import java.util.HashMap;

public final class BackupManager implements MessageHandler {
    private static PowerManager.WakeLock wakeLock;
    private static int flag5;
    private static int progressStep;
    public static boolean statusFlag;
    private static int flag3;
    private static Handler uiHandler;
    public static HashMap<String, Long> fileTimestamps;
    private static boolean autoBackupRunning;
    private static int flag2;
    private static int flag4;
    private static long startTime;
    private static int flag0;
    private static int flag1;
    private static Activity activity;
    public static int backupMode = 2;
    static boolean initPending = false;
    public static final String CONTACTS_PATH = BackupManager.CONTACTS_ROOT
            + "Contacts" + File.separator;
    public static final String SMS_PATH = BackupManager.SMS_ROOT
            + "Sms" + File.separator;
    public static int backupStatus = 0;
    public static String backupId = "0000000000000000";
    private static boolean forceFlag = false;
    public static int phase = 1;
    public static int initialState = 1;
    public static boolean[] selectedTypes = new boolean[6];
    private static int actionState = 1;
    private static int currentRetry = 0;

    private static void acquireWakeLock() {
        try {
            // 536870913 = PARTIAL_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP
            PowerManager.WakeLock lock = ((PowerManager) BrataVioApp.getInstance()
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

    private static void releaseWakeLock() {
        try {
            // Release only when a lock exists and is held, so this is a no-op if acquire failed or
            // was never called.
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
     * A first attempt uses retry 0.
     */
    public static boolean startBackup(boolean autoBackup, Handler handler) {
        return startBackup(autoBackup, handler, 0);
    }

    /**
     * Returns true only when a BackupThread was started. Every other path, including a refused or
     * busy call, returns false.
     */
    public static boolean startBackup(boolean autoBackup, Handler handler, int retry) {
        boolean started = false;
        // The timestamp map is rebuilt on every call, so each of the six keys starts at 0 for this
        // attempt.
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
        if (!BrataVioApp.getInstance().getFeatureManager().isFeatureEnabled(12)) {
            if (!autoBackup) {
                Activity currentActivity = activity;
            }
        } else if ((phase != 1 && phase != 5 && phase != 8) || initialState != 1) {
            // a backup is already running: only report its state
            setBackupInProgress(autoBackupRunning || autoBackup);
        } else {
            finishRun();
            autoBackupRunning = autoBackup;
            // An auto run sets initialState and a manual run sets phase. Either one makes the
            // check above treat the next call as busy.
            if (autoBackup) {
                initialState = 2;
            } else {
                phase = 2;
            }
            actionState = 2;
            if (!PushHelper.getInstance().isBackupInProgress() && !forceFlag && !shouldReinitialize()) {
                finishRun();
            } else {
                if (autoBackupRunning) {
                    new BackupController2();
                    if (forceFlag) {
                        selectedTypes[0] = false;
                        selectedTypes[1] = false;
                        selectedTypes[2] = false;
                        selectedTypes[3] = BackupController2.isVideoBackupEnabled(1);
                        selectedTypes[4] = BackupController2.isVideoBackupEnabled(2);
                        selectedTypes[5] = BackupController2.isVideoBackupEnabled(4);
                    } else if (FeatureFlags.isEnabled(1) || BackupController2.getFailureCode() == 0) {
                        selectedTypes[0] = RestoreSelection.getInstance().isTypeSelected(0);
                        selectedTypes[1] = RestoreSelection.getInstance().isTypeSelected(1);
                        selectedTypes[2] = RestoreSelection.getInstance().isTypeSelected(2);
                        selectedTypes[3] = RestoreSelection.getInstance().isTypeSelected(3);
                        selectedTypes[4] = RestoreSelection.getInstance().isTypeSelected(4);
                        selectedTypes[5] = RestoreSelection.getInstance().isTypeSelected(5);
                    } else {
                        selectedTypes[0] = RestoreSelection.getInstance().isTypeSelected(0);
                        selectedTypes[1] = RestoreSelection.getInstance().isTypeSelected(1);
                        selectedTypes[2] = RestoreSelection.getInstance().isTypeSelected(2);
                        selectedTypes[3] = false;
                        selectedTypes[4] = false;
                        selectedTypes[5] = false;
                    }
                } else if (BuildSettings.isBuildDeviceOne()) {
                    if (forceFlag) {
                        new BackupController2();
                        selectedTypes[0] = false;
                        selectedTypes[1] = false;
                        selectedTypes[2] = false;
                        selectedTypes[3] = BackupController2.isPictureBackupEnabled(1);
                        selectedTypes[4] = BackupController2.isPictureBackupEnabled(2);
                        selectedTypes[5] = BackupController2.isPictureBackupEnabled(4);
                    } else if (retry == 0) {
                        selectedTypes[0] = BackupController2.backupSelection[0] == 1;
                        selectedTypes[1] = BackupController2.backupSelection[1] == 1;
                        selectedTypes[2] = BackupController2.backupSelection[2] == 1;
                        selectedTypes[3] = BackupController2.backupSelection[3] == 1;
                        selectedTypes[4] = BackupController2.backupSelection[4] == 1;
                        selectedTypes[5] = BackupController2.backupSelection[5] == 1;
                    }
                } else {
                    // On other builds a type is backed up only if both RestoreSelection and
                    // backupSelection pick it.
                    selectedTypes[0] = RestoreSelection.getInstance().isTypeSelected(0)
                            && BackupController2.backupSelection[0] == 1;
                    selectedTypes[1] = RestoreSelection.getInstance().isTypeSelected(1)
                            && BackupController2.backupSelection[1] == 1;
                    selectedTypes[2] = RestoreSelection.getInstance().isTypeSelected(2)
                            && BackupController2.backupSelection[2] == 1;
                    selectedTypes[3] = RestoreSelection.getInstance().isTypeSelected(3)
                            && BackupController2.backupSelection[3] == 1;
                    selectedTypes[4] = RestoreSelection.getInstance().isTypeSelected(4)
                            && BackupController2.backupSelection[4] == 1;
                    selectedTypes[5] = RestoreSelection.getInstance().isTypeSelected(5)
                            && BackupController2.backupSelection[5] == 1;
                }

                // Each unselected type 3, 4 or 5 is reported with code 4, 5 or 6. This happens
                // before the checks below, so it happens even if the run then stops.
                if (!selectedTypes[3]) {
                    FileBackupWorker.reportFailure(4);
                }
                if (!selectedTypes[4]) {
                    FileBackupWorker.reportFailure(5);
                }
                if (!selectedTypes[5]) {
                    FileBackupWorker.reportFailure(6);
                }

                // For auto runs this check comes before the empty-selection check, and no UI
                // message is sent on this path.
                if (autoBackupRunning && checkRestoreStatus() != 1) {
                    finishRun();
                    Logger.log("BACKUP", 3, "Initialization Failed");
                } else if (!selectedTypes[0] && !selectedTypes[1] && !selectedTypes[2]
                        && !selectedTypes[3] && !selectedTypes[4] && !selectedTypes[5]) {
                    // Message 102 goes only to manual runs and message 103 only to auto runs.
                    // handler and uiHandler hold the same value, set at the top of this method.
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
                    flag0 = selectedTypes[0] ? 1 : 0;
                    flag1 = selectedTypes[1] ? 1 : 0;
                    flag2 = selectedTypes[2] ? 1 : 0;
                    flag3 = selectedTypes[3] ? 1 : 0;
                    flag4 = selectedTypes[4] ? 1 : 0;
                    flag5 = selectedTypes[5] ? 1 : 0;
                    // share of the progress bar per selected type
                    progressStep = 100 / (flag0 + flag1 + flag2 + flag3 + flag4 + flag5);
                    ensureContactsReady();
                    // The wake lock is taken and currentRetry is stored before the thread starts,
                    // so both are in place when the thread begins.
                    acquireWakeLock();
                    currentRetry = retry;
                    new BackupThread("BackupThread").start();
                    started = true;
                }
            }
        }
        return started;
    }
}
