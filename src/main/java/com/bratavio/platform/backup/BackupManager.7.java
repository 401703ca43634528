package com.bratavio.platform.backup;

import android.os.Handler;
import android.os.Message;

import com.bratavio.platform.R;

import java.io.File;
import java.util.HashMap;

/**
 * Backup and restore state lives in static fields. Every caller and listener callback shares one
 * run state, so only one backup or restore is tracked at a time.
 */
public final class BackupManager implements com.bratavio.mobsec.core.CoreListener
{
    private static String bkupRestoreMessage;
    private static boolean autoBackupRunning;

    private static Handler progressHandler;
    private static Handler uiHandler;
    public static int initialState = 1;
    private static boolean calendarDone;

    public static boolean backupActive;

    /**
     * Holds the last error code that was mapped. It is -1 until a lookup has happened.
     */
    private static int errorCode2 = -1;

    public static int backupState = 2;
    public static int actionCount = 0;

    private static int currentRetry = 0;

    private static boolean forceFlag = false;
    public static int phase = 1;

    public static final String restoreDirectory = com.bratavio.platform.utils.PathUtils
            .joinPath(com.bratavio.platform.utils.AppInfo.getAppRootDir(), "Restore");
    public static final String contactsDirectory = restoreDirectory + "Contacts" + File.separator;
    public static final String smsBackupDir = backupDir + "Sms" + File.separator;

    public static final String calendarBackupFile = calendarDirectory + "CalendarBackup.txt";
    public static final String contactsBackupFile = backupRootDir + "ContactsBackup.txt";
    /**
     * smsBackupDir must stay declared above this line, because static fields are initialised in
     * the order they are written.
     */
    public static final String smsBackupFile = smsBackupDir + "SmsBackup.txt";
    public static HashMap<String, Long> fileTimestamps;

    public static void displayErrorMessage(String errorMessage)
    {
        com.bratavio.mobsec.core.Logger.log("BACKUP", 3, "BackupRestoreCore.displayErrorMessage(): " + errorMessage);
        com.bratavio.mobsec.core.Logger.log("BACKUP", 3, "BackupRestoreCore.isAutoBackupRunning: " + autoBackupRunning);

        // The message-to-code lookup and event 48 run only when currentRetry is exactly 1. For any
        // other value errorCode2 keeps whatever it held before, which is -1 until the first
        // lookup.
        if (currentRetry == 1) {
            // Map the shown message to its numeric error code for reporting
            if (errorMessage.equals(com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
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
                // Matches only the exact text of the backup-failed string, one space, then the
                // check-sdcard string. A bare backup-failed message was already taken by the
                // branch above as 847, so the two never overlap.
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
                // Any message not listed above is reported as 841 rather than left at its previous
                // code.
                errorCode2 = 841;
            }

            EventDispatcher.getInstance().onEvent(48, Integer.valueOf(errorCode2));
        }

        prepareReport();

        calendarDone = true;
        // A null message is stored as the server-communication error text, so bkupRestoreMessage
        // is never null when the later equalsIgnoreCase runs.
        if (errorMessage != null) {
            bkupRestoreMessage = errorMessage;
        } else {
            bkupRestoreMessage = com.bratavio.platform.app.BrataVioApp.getInstance().getContext()
                    .getResources()
                    .getString(R.string.lbl_server_comm_error);
        }
        // Phase 8 is used only for a manual run that has a UI handler. Automatic runs and runs
        // without a UI go back to phase 1. initialState is reset to 1 either way.
        if (uiHandler == null || autoBackupRunning) {
            phase = 1;
            initialState = 1;
        } else {
            phase = 8;
            initialState = 1;
        }
        if (!autoBackupRunning) {
            createStatusReport();
        }

        // The UI receives the what=104 error message only for manual runs with a live handler. The
        // sendMessage call always goes out first, using the current actionCount.
        if (!autoBackupRunning && uiHandler != null) {
            sendMessage(actionCount, 2);
            BackupMessage errorMessageObj = new BackupMessage();
            errorMessageObj.what = 104;
            errorMessageObj.text = errorMessage;
            com.bratavio.platform.ui.UiHelpers.sendMessageIfAllowed(uiHandler,
                    errorMessageObj);
        }

        // The progress screen gets what=101 only while push handling is paused or a scan is in
        // progress, and only if a progress handler is set.
        if ((com.bratavio.platform.push.PushHelper.getInstance().isPaused()
                || com.bratavio.platform.push.PushHelper.getInstance().isScanInProgress()) && progressHandler != null) {
            Message progressErrorMessage = new Message();
            progressErrorMessage.what = 101;
            progressHandler.sendMessage(progressErrorMessage);
        }

        if (autoBackupRunning) {
            String maxLimitMessage = com.bratavio.platform.app.BrataVioApp.getInstance()
                    .getContext()
                    .getResources()
                    .getString(R.string.msg_bkup_error_max_limit);
            // The comparison ignores case, unlike the lookup above. A max-limit failure is
            // reported this way only during an automatic backup.
            if (bkupRestoreMessage.equalsIgnoreCase(maxLimitMessage)) {
                long timestamp = System.currentTimeMillis();
                new BackupController2();
                String statusText = BackupController2.getStatusText();
                long freeSpace = BackupController2.getFreeSpace(1);
                long elapsedTime = new BackupController2().getElapsedTime();
                // The retry count is read from currentRetry at the time of failure, before
                // finishRun runs.
                int retryCount = currentRetry;
                BackupReport backupReport = new BackupReport(2, timestamp, 9, statusText,
                        freeSpace, elapsedTime, -1, retryCount);
                BackupReportSender.getInstance().send(backupReport);
            }
        }

        // finishRun comes before the low-space reset, so the forced-run cleanup sees the run as
        // already finished.
        finishRun();
        if (forceFlag) {
            new BackupController2();
            BackupController2.resetLowSpace();
        }
    }
}
