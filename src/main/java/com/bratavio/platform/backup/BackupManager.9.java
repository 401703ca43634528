package com.bratavio.platform.backup;

import android.app.Activity;
import android.os.Handler;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.backup.pim.BackupWorker;
import com.bratavio.platform.sms.backup.SmsBackupRestore;
import com.bratavio.platform.status.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.PathUtils;

import java.io.File;

public final class BackupManager implements MessageHandler {
    private static Handler progressHandler;
    public static boolean backupActive;
    private static Activity activity;
    private static boolean autoBackupRunning;
    private static float progress;
    private static boolean done;
    public static int backupState = 2;
    private static String currentPath;
    static boolean aborted = false;
    public static final String backupDir = PathUtils.joinPath(AppInfo.getAppRootDir(), "Backup");
    public static final String contactsDirectory = BackupManager.restoreDirectory + "Contacts" + File.separator;
    public static final String smsBackupDir = BackupManager.backupDir + "Sms" + File.separator;
    public static int actionCount = 0;
    public static String placeholderId = "0000000000000000";
    private static Handler uiHandler;
    private static long startTime;
    private static long startTime2;
    private static boolean forceFlag = false;
    private static boolean calendarDone;
    public static int phase = 1;
    public static int smsPhase = 1;
    public static boolean[] smsStepDone = new boolean[6];
    public static boolean active;
    private static BackupSettings counters = BackupSettings.open();
    private static int currentRetry = 0;

    // Discards unfinished work for every selected item type (ids 1 to 6) and resets the session state.
    private static void cleanUp() {
        beginCleanup();
        BackupTimer.record(startTime2);
        // Flag index i stands for item type id i + 1. Types 1 and 2 are cancelled through
        // BackupWorker, 3 through SmsBackupRestore, and 4 to 6 through FileBackupWorker.
        // Unselected types keep their counts.
        if (smsStepDone[0]) {
            new BackupWorker(1).cancel();
            // Both the file type count and the local count are set to -1 for each cancelled type.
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
        clearPendingData();
        finishCleanup();
        // A timestamp of -1 and a null path record that no backup session is stored.
        BackupSettings.setTimestamp(-1L);
        BackupSettings.setPath(null);
        calendarDone = true;
        // With phase and smsPhase back at 1, message 35 in handleMessage returns 3 instead of 2
        // until a new phase starts.
        phase = 1;
        smsPhase = 1;
        currentPath = "";
    }

    public static boolean isAutoBackupRunning() {
        return autoBackupRunning;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void markDone() {
        done = true;
    }

    public static boolean getDone() {
        return done;
    }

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

    public static void sendMessage(int progressPercent, int resultCode) {
        // Progress is dropped without notice when no UI handler has been set.
        if (uiHandler != null) {
            BackupMessage msg = new BackupMessage();
            msg.percent = progressPercent;
            msg.messageType = 113;
            msg.rval = resultCode;
            UiHelpers.sendMessageIfAllowed(uiHandler, msg);
        }
    }

    /**
     * Returns 2 only for message 35 with a nonzero result code while phase is 2, 3 or 4 or
     * smsPhase is 2. In that case it calls isReadyToBackup first. Every other case returns 3.
     */
    @Override
    public final int handleMessage(int msgId, Object data) {
        switch (msgId) {
            case 35:
                if (ResultCodes.getResultCode() != 0) {
                    if (phase == 2 || phase == 3 || phase == 4 || smsPhase == 2) {
                        isReadyToBackup();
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
     * Returns the value it was given. getPaused reads the same flag.
     */
    public static boolean setPaused(boolean force) {
        forceFlag = force;
        return force;
    }
}
