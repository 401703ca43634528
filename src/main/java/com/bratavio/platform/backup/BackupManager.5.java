package com.bratavio.platform.backup;

import android.app.Activity;
import android.os.Handler;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.backup.pim.BackupWorker;
import com.bratavio.platform.sms.backup.SmsBackupRestore;
import com.bratavio.platform.push.PushHelper;

import java.io.File;

public final class BackupManager implements MessageHandler {

    public static int initialState = 1;
    public static int actionCount = 0;
    private static int actionState = 1;
    public static int errorCode = -1;
    public static int phase = 1;
    public static int backupState = 2;

    static boolean aborted = false;
    public static boolean[] selected = new boolean[6];

    private static int failureCount = 0;
    private static long startTime = 0;
    private static Handler uiHandler = null;
    private static Handler progressHandler = null;
    private static Activity activity = null;

    private static BackupSettings settings = BackupSettings.open();
    private static int currentRetry = 0;
    private static boolean autoBackupRunning = false;

    public static final String smsBackupDir = BackupManager.backupDir + "Sms" + File.separator;
    public static final String contactsDirectory = BackupManager.restoreDirectory + "Contacts" + File.separator;


    /* START DELETE THREAD IF IT NOT ALREADY IN PROCESS */
    public static boolean startDelete(Activity parentActivity, Handler handle, int retryCount) {

            BackupController2.sizeCache = 0L;
            boolean deleteStarted = false;
            // Start time, activity and handler are stored before any check, so they change even
            // when this returns false.
            startTime = System.currentTimeMillis();
            activity = parentActivity;
            uiHandler = handle;

            if (!BrataVioApp.getInstance().getFeatureFlags().isFeatureEnabled(12)) {
                return deleteStarted;
            }
            // A delete starts only when phase and initialState are both 1; otherwise errorCode
            // becomes 798 and nothing runs.
            if (BackupManager.phase != 1 || BackupManager.initialState != 1) {
                setBackupInProgress(autoBackupRunning);
                errorCode = 798;
                return deleteStarted;
            }


            BackupManager.finishRun();

            BackupManager.phase = 4;
            actionState = 4;

            // The isBackupAllowed check is skipped while a scan is in progress.
            if (!PushHelper.getInstance().isScanInProgress()) {
                if (!isBackupAllowed())
                    return deleteStarted;
            }
            // Counts of zero or below, including the -1 written after a delete, mean the type
            // holds nothing.
            if (settings.getFileTypeCount(1) <= 0
                    && settings.getFileTypeCount(2) <= 0
                    && settings.getFileTypeCount(3) <= 0
                    && settings.getFileTypeCount(4) <= 0
                    && settings.getFileTypeCount(5) <= 0
                    && settings.getFileTypeCount(6) <= 0
                    ) {
                displayErrorMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_delete));
                errorCode = 806;
                return deleteStarted;
            }
            // The selection is rebuilt only on the first attempt; a retry reuses the selected
            // array from the earlier call.
            if (retryCount == 0) {
                // Device-one builds follow the user's choice alone; other builds also require the
                // type to have a positive stored count. Index i maps to file type i + 1.
                if (BuildSettings.isBuildDeviceOne()) {
                    selected[0] = BackupController2.backupSelection[0] == 1;
                    selected[1] = BackupController2.backupSelection[1] == 1;
                    selected[2] = BackupController2.backupSelection[2] == 1;
                    selected[3] = BackupController2.backupSelection[3] == 1;
                    selected[4] = BackupController2.backupSelection[4] == 1;
                    selected[5] = BackupController2.backupSelection[5] == 1;
                } else {
                    selected[0] = settings.getFileTypeCount(1) > 0 && BackupController2.backupSelection[0] == 1;
                    selected[1] = settings.getFileTypeCount(2) > 0 && BackupController2.backupSelection[1] == 1;
                    selected[2] = settings.getFileTypeCount(3) > 0 && BackupController2.backupSelection[2] == 1;
                    selected[3] = settings.getFileTypeCount(4) > 0 && BackupController2.backupSelection[3] == 1;
                    selected[4] = settings.getFileTypeCount(5) > 0 && BackupController2.backupSelection[4] == 1;
                    selected[5] = settings.getFileTypeCount(6) > 0 && BackupController2.backupSelection[5] == 1;
                }
            }

            // Each selected type gets an equal share of the progress, e.g. three selected types
            // give 100 / 3 = 33 each.
            int noOfOptionsSelected = 0;
            for (int i = 0; i < 6; i++) {
                if (selected[i])
                    ++noOfOptionsSelected;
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
        return actionState;
    }

    public static void setProgress(int i) {
        // Progress updates are ignored while an auto backup is running.
        if (!autoBackupRunning) {
            actionState = i;
        }
    }

    /**
     * Workers run on the calling thread, one selected type after another. Type 3 resets its
     * database instead of using a worker. Each deleted type's counts are set to -1.
     */
    static void deleteSelected() {
        if (selected[0]) {
            (new BackupWorker(1)).run();
            settings.setFileTypeCount(1, -1);
            settings.setLocalFileTypeCount(1, -1);
        }
        if (selected[1]) {
            (new BackupWorker(2)).run();
            settings.setFileTypeCount(2, -1);
            settings.setLocalFileTypeCount(2, -1);
        }
        if (selected[2]) {
            new SmsBackupRestore();
            SmsBackupRestore.initDatabase();
            settings.setFileTypeCount(3, -1);
            settings.setLocalFileTypeCount(3, -1);
        }
        if (selected[3]) {
            (new FileBackupWorker(4)).run();
            settings.setFileTypeCount(4, -1);
            settings.setLocalFileTypeCount(4, -1);
        }
        if (selected[4]) {
            (new FileBackupWorker(5)).run();
            settings.setFileTypeCount(5, -1);
            settings.setLocalFileTypeCount(5, -1);
        }
        if (selected[5]) {
            (new FileBackupWorker(6)).run();
            settings.setFileTypeCount(6, -1);
            settings.setLocalFileTypeCount(6, -1);
        }
        // Once no type has a positive count, the device is marked as having no backed-up data.
        if (settings.getFileTypeCount(1) <= 0 &&
                settings.getFileTypeCount(3) <= 0 &&
                settings.getFileTypeCount(2) <= 0 &&
                settings.getFileTypeCount(4) <= 0 &&
                settings.getFileTypeCount(5) <= 0 &&
                settings.getFileTypeCount(6) <= 0
                ) {
            settings.setDataBackedUpFromDevice(false);
        }
    }







}
