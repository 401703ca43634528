package com.bratavio.platform.backup;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bratavio.mobsec.AppLogger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.AppContextHolder;
import com.bratavio.platform.backup.multi.MultiTypeWorker;
import com.bratavio.platform.backup.single.SingleTypeWorker;
import com.bratavio.platform.backup.pim.BackupWorker;
import com.bratavio.platform.server.ServerResponse;
import com.bratavio.platform.status.AppStatus;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.PathUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Holds the state of one backup or restore run in static fields, so every caller shares it and
 * only one run can be tracked at a time. In runBackupStep, phase 2 or initialState 2 selects the
 * backup path and phase 3 the restore path.
 */
public final class BackupManager implements MessageHandler {
    private static int failureCount;
    private static boolean backupCompleted;
    public static boolean backupActive;
    private static int flag3;
    private static Handler uiHandler;
    public static HashMap<String, Long> fileTimestamps;
    private static boolean backupDone;
    private static boolean calendarDone;
    private static String lastError;
    private static boolean autoBackupRunning;
    private static int flag2;
    private static boolean cancelled;
    private static String errorMessage;
    private static boolean restoreDone;
    private static boolean contactsBackupDone;
    private static int flag4;
    private static boolean contactsDone;
    private static boolean calendarBackupDone;
    private static long startTime2;
    private static int currentStep;
    private static boolean finishing;
    private static int flag0;
    private static int progress2;
    private static Handler progressHandler;
    private static int flag1;
    private static Activity activity;
    static int offset;
    private static boolean contactsSaved;
    public static int backupState = 2;
    static boolean aborted = false;
    public static final String backupDir = PathUtils.getAppRootDir(
            AppInfo.getStorageDir(), "Backup");
    public static final String restoreDirectory = PathUtils.getAppRootDir(
            AppInfo.getStorageDir(), "Restore");
    /**
     * Built from restoreDirectory and ends with a separator, so file names can be appended
     * directly.
     */
    public static final String contactsDirectory = BackupManager.restoreDirectory
            + "Contacts" + File.separator;
    /**
     * Built from backupDir and ends with a separator, so smsBackupFile appends its name directly.
     */
    public static final String smsBackupDir = BackupManager.backupDir
            + "Sms" + File.separator;
    public static final String contactsBackupFile = BackupManager.backupSettings
            + "ContactsBackup.txt";
    public static final String smsBackupFile = BackupManager.smsBackupDir
            + "SmsBackup.txt";
    public static int actionCount = 0;
    private static boolean forceFlag = false;
    public static int phase = 1;
    public static int initialState = 1;
    /**
     * One entry per data type, indexed by step number minus 1. contactsStepDone controls the
     * backup path and smsStepDone the restore path.
     */
    public static boolean[] contactsStepDone = new boolean[6];
    public static boolean[] smsStepDone = new boolean[6];
    private static BackupSettings settings = BackupSettings.open();
    private static int errorCode2 = -1;
    private static int currentRetry = 0;
    public static boolean active;

    /**
     * Drives the six data-type steps. percent is the step number (1 to 6, or 1000/1001 for the
     * single-pass modes), code is the step's result code (5 marks a skipped step), and progress is
     * -1 to start a step or 100 when it has finished. The loop runs once per call. It repeats only
     * through continue, which chains straight into the next step whenever the current type is not
     * selected, without waiting for a worker callback. If calendarDone is already set, nothing
     * runs and only the log line is written.
     */
    public static void runBackupStep(int percent, int code, int progress) {
        // A step whose data type is not selected is skipped by running the next step with progress 100.
        while (!calendarDone) {
            progress2 = percent;
            currentStep = code;
            // Integer division. For example, progress 50 with failureCount 20 gives 10. Each later
            // case adds flagN * failureCount for every earlier step, so step 3 at progress 50 with
            // flag0 = flag1 = 1 reports 10 + 20 + 20 = 50.
            offset = (progress * failureCount) / 100;

            switch (percent) {
                case 1:
                    // -1 starts the first step. The code != 5 test keeps a skip from restarting
                    // this branch. If type 1 is not selected, the loop continues as if step 1 had
                    // finished with progress 100 and code 5.
                    if (progress == -1) {
                        if ((phase == 2 || initialState == 2) && code != 5) {
                            if (!contactsStepDone[0]) {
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

                    // On completion, a code of 1 marks the type's done flag. In the backup path, a
                    // selected type that is not yet done is scheduled. Otherwise its done flag is
                    // set anyway, so skipped types also end up marked done.
                    if (progress == 100) {
                        if (currentStep == 1) {
                            contactsSaved = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (contactsStepDone[0] && !contactsSaved) {
                                scheduleStep(1);
                                updateStepState(1, 1);
                            } else {
                                contactsSaved = true;
                            }

                            // Next type not selected: fall through to its completion instead of
                            // starting a worker.
                            if (!contactsStepDone[1]) {
                                code = 5;
                                percent = 2;
                                progress = 100;
                                continue;
                            }
                        }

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
                    offset += flag0 * failureCount;
                    if (progress == 100) {
                        if (currentStep == 1) {
                            backupDone = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (contactsStepDone[1] && !backupDone) {
                                scheduleStep(2);
                                updateStepState(2, 1);
                            } else {
                                backupDone = true;
                            }

                            if (!contactsStepDone[2]) {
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
                        SingleTypeWorker worker = new SingleTypeWorker();
                        if (phase == 2 || initialState == 2) {
                            worker.startBackup();
                        } else if (phase == 3) {
                            worker.stopWorker();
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
                            if (contactsStepDone[2] && !restoreDone) {
                                scheduleStep(3);
                                updateStepState(3, 1);
                            } else {
                                restoreDone = true;
                            }

                            // Runs before steps 4 to 6 start, and only when at least one of those
                            // types is selected and the run is automatic, forced, or the app is
                            // running.
                            boolean isAppRunning = autoBackupRunning
                                    || AppStatus.getInstance().isAppRunning()
                                    || forceFlag;
                            if (isAppRunning && (contactsStepDone[3]
                                    || contactsStepDone[4] || contactsStepDone[5])) {
                                BackupController2 controller = new BackupController2();
                                controller.canBackup();
                            }

                            if (!contactsStepDone[3]) {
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
                        MultiTypeWorker worker = new MultiTypeWorker(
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
                        // From step 4 on, a skipped completion (code 5) also sets the done flag,
                        // unlike steps 1 to 3.
                        if (currentStep == 1 || currentStep == 5) {
                            contactsDone = true;
                        }

                        if (phase == 2 || initialState == 2) {
                            if (contactsStepDone[3] && !contactsDone) {
                                scheduleStep(4);
                                updateStepState(4, 1);
                            } else {
                                contactsDone = true;
                            }

                            if (!contactsStepDone[4]) {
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
                        MultiTypeWorker worker = new MultiTypeWorker(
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
                            if (contactsStepDone[4] && !calendarBackupDone) {
                                scheduleStep(5);
                                updateStepState(5, 1);
                            } else {
                                calendarBackupDone = true;
                            }

                            if (!contactsStepDone[5]) {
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
                        MultiTypeWorker worker = new MultiTypeWorker(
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
                            if (contactsStepDone[5] && !contactsBackupDone) {
                                scheduleStep(6);
                                updateStepState(6, 1);
                            } else {
                                contactsBackupDone = true;
                            }
                        }

                        // The last step has no worker. It pins the reported progress at 100 and
                        // triggers the finishing block below.
                        offset = 100;
                        finishing = true;
                    }
                    break;

                // Single-pass modes report progress directly as the offset and finish as soon as
                // it reaches 100.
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

            // These two flags decide the final outcome: code 2 on the backup path means data was
            // backed up, and code 3 on the restore path means data was restored.
            if ((phase == 2 || initialState == 2) && code == 2) {
                backupCompleted = true;
            }

            if (phase == 3 && code == 3) {
                backupActive = true;
            }

            // Progress messages go only to a manual run with a UI handler. Skipped steps (code 5)
            // send none.
            if (!autoBackupRunning && uiHandler != null && code != 5) {
                BackupMessage msg = new BackupMessage();
                msg.details = lastError;
                msg.progress = offset;
                msg.percent = progress2;
                msg.code = currentStep;
                msg.what = 100;
                UiHelpers.sendMessageIfAllowed(uiHandler, msg);
            }

            if (finishing) {
                // Created before reporting so that getElapsedMs below covers the time spent
                // finishing.
                BackupController2 controller = new BackupController2();
                prepareReport();

                ServerResponse response = ServerClient.getLastResponse();
                if (response != null && response.status == 1) {
                    AppLogger.log("BACKUP", 5, "Logout successful");
                } else {
                    AppLogger.log("BACKUP", 5, "Logout failed");
                }

                // Leaving this block with break skips the completion messages and the auto-backup
                // report. finishRun, the forced run, and the event 48 notification still run.
                taskComplete: {
                    if (phase == 2 || initialState == 2) {
                        ensureContactsReady();
                        if (backupCompleted) {
                            // errorCode2 becomes 0 for a successful backup, 1 for a successful
                            // restore, and 2 for the single-pass modes. It stays -1 otherwise,
                            // which suppresses the event at the end.
                            errorCode2 = 0;
                            prepareFiles();
                            BackupSession.recordStart(startTime2);
                            settings.setLastBackupTime(System.currentTimeMillis());

                            // Each type marked done has its local count reset to 0. scheduleStep
                            // had set it to 1.
                            if (contactsSaved) {
                                settings.setLocalFileTypeCount(1, 0);
                            }
                            if (backupDone) {
                                settings.setLocalFileTypeCount(2, 0);
                            }
                            if (restoreDone) {
                                settings.setLocalFileTypeCount(3, 0);
                            }
                            if (contactsDone) {
                                settings.setLocalFileTypeCount(4, 0);
                            }
                            if (calendarBackupDone) {
                                settings.setLocalFileTypeCount(5, 0);
                            }
                            if (contactsBackupDone) {
                                settings.setLocalFileTypeCount(6, 0);
                            }

                            if (!autoBackupRunning && !cancelled) {
                                completeSteps();
                            }
                        } else {
                            // A manual run with nothing backed up shows a message and stops here.
                            // An automatic run instead marks the first auto backup and goes on.
                            if (!autoBackupRunning) {
                                displayErrorMessage(AppContextHolder.getInstance()
                                        .getContext().getResources()
                                        .getString(R.string.msg_nothing_to_backup));
                                break taskComplete;
                            }
                            settings.markFirstAutoBackup();
                        }
                    }

                    if (phase == 3) {
                        prepareDirectories();
                        if (backupActive) {
                            errorCode2 = 1;
                            if (!autoBackupRunning && !cancelled) {
                                completeSteps();
                            }
                        } else if (!cancelled) {
                            displayErrorMessage(AppContextHolder.getInstance()
                                    .getContext().getResources()
                                    .getString(R.string.msg_no_new_data_to_restore));
                            break taskComplete;
                        }
                    }

                    // An error run logs and sends no completion messages.
                    if (calendarDone) {
                        AppLogger.log("BACKUP", 5,
                                "On Task Complete Returning as IS_ERROR is true");
                    } else if (cancelled) {
                        displayErrorMessage(errorMessage);
                    } else {
                        // A manual run with a UI ends in phase 5 so the UI can show the result.
                        // Otherwise the phase returns to 1. initialState is reset to 1 in both
                        // cases.
                        if (uiHandler != null && !autoBackupRunning) {
                            phase = 5;
                            initialState = 1;
                        } else {
                            phase = 1;
                            initialState = 1;
                        }

                        if (!autoBackupRunning && uiHandler != null) {
                            BackupMessage msg = new BackupMessage();
                            // The completion message carries the new phase in its percent field.
                            msg.percent = phase;
                            msg.what = 101;
                            UiHelpers.sendMessageIfAllowed(uiHandler, msg);
                            AppLogger
                                    .log("BACKUP", 3, "Task Complete");
                        }

                        if ((AppStatus.getInstance().isAppRunning() || AppStatus.getInstance()
                                .isValidApplication())
                                && progressHandler != null) {
                            Message message = new Message();
                            message.what = 101;
                            progressHandler.sendMessage(message);
                        }

                        // Any exception while building or sending the auto-backup report is logged
                        // and swallowed, so finishRun still runs.
                        try {
                            if (autoBackupRunning) {
                                // Builds a comma list of the types whose local count is above 0.
                                // For example, types 1 and 3 give "1,3," and the trailing comma is
                                // removed to give "1,3". An empty list stays empty.
                                StringBuilder sb = new StringBuilder();
                                if (settings.getLocalFileTypeCount(1) > 0) {
                                    sb.append("1,");
                                }
                                if (settings.getLocalFileTypeCount(2) > 0) {
                                    sb.append("2,");
                                }
                                if (settings.getLocalFileTypeCount(3) > 0) {
                                    sb.append("3,");
                                }
                                if (settings.getLocalFileTypeCount(4) > 0) {
                                    sb.append("4,");
                                }
                                if (settings.getLocalFileTypeCount(5) > 0) {
                                    sb.append("5,");
                                }
                                if (settings.getLocalFileTypeCount(6) > 0) {
                                    sb.append("6,");
                                }

                                if (sb.length() > 1
                                        && sb.charAt(sb.length() - 1) == ',') {
                                    sb.deleteCharAt(sb.length() - 1);
                                }

                                // A negative days-backup value is stored as -1.
                                if (settings.getDaysBackup() < 0) {
                                    BackupSettings.open();
                                    BackupSettings.setDaysBackup(-1);
                                }

                                if (backupCompleted) {
                                    // Despite its name, this holds the current time in
                                    // milliseconds.
                                    long device_id = System.currentTimeMillis();
                                    String dataUnitType2 = sb.toString();
                                    long totalSizeLong = BackupController2.getSizeForType(1);
                                    long timeToBackup = controller.getElapsedMs();
                                    BackupReportSender.getInstance()
                                            .send(new BackupReport(2, device_id, 1,
                                                    dataUnitType2, totalSizeLong,
                                                    timeToBackup, settings
                                                    .getDaysBackup(),
                                                    currentRetry));
                                    // Marked only after a report for a run that backed something
                                    // up has been sent.
                                    settings.markFirstAutoBackup();
                                }

                                if (progressHandler != null) {
                                    Message message = new Message();
                                    message.what = 101;
                                    progressHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.log("BACKUP", 5,
                                    "onTaskComplete()", e);
                        }
                    }
                }

                finishRun();

                if (forceFlag) {
                    new BackupController2();
                    BackupController2.runForced();
                }

                // -1 means no outcome was recorded, so no event is raised.
                if (errorCode2 != -1) {
                    EventHub.getInstance().handleMessage(48,
                            Integer.valueOf(errorCode2));
                }
            }
            return;
        }
        AppLogger.log("BACKUP", 5,
                "Returning as IS_ERROR is true");
    }

    /**
     * Records that a selected type has data to back up: it stamps the backup time, sets the type's
     * local count to 1, and flags that data came from the device.
     */
    private static void scheduleStep(int step) {
        settings.setLastBackupTime(System.currentTimeMillis());
        settings.setLocalFileTypeCount(step, 1);
        settings.setDataBackedUpFromDevice(true);
    }

    public static void runBackupStepWithMessage(int percent, int code,
                                                int progress, String message) {
        // The message is stored only after the step has run. Any progress message sent during this
        // call therefore carries the previous value of lastError.
        runBackupStep(percent, code, progress);
        lastError = message;
    }

}
