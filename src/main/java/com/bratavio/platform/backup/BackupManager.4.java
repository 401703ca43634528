package com.bratavio.platform.backup;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.NetworkStatus;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DirectoryCreator;
import com.bratavio.platform.utils.PathUtils;

import java.io.File;
import java.util.HashMap;

public final class BackupManager
  implements MessageHandler
{
  public static int defaultMode = 2;

  public static void showRunningInBackground(boolean error)
  {
    Resources localResources = BrataVioApp.getInstance().getContext().getResources();
    String title = "";
    // The error flag takes precedence over phase. A phase other than 2, 3 or 4 leaves the title
    // empty, so no toast is posted.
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

  private static void prepareFiles()
  {
    RunTimeTracker.record(lastRunMillis);
    // Cleared after recording so the same duration is not recorded again.
    lastRunMillis = 0L;
  }

  private static boolean isNetworkReady()
  {
    int status = NetworkStatus.getStatus();
    boolean ready;
    // A status of 0 means the network is usable. Any other value is shown to the user as an error.
    if (status != 0)
    {
      showMessage(UiHelpers.getNetworkErrorMessage(status));
      ready = false;
    }
    else
    {
      ready = true;
    }
    return ready;
  }

  public static boolean isNetworkAvailable()
  {
    int status = NetworkStatus.getStatus();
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

  public static boolean startRestore(Activity act, Handler handler, int retry)
  {
    // These fields are set before any check, so a refused call still replaces the activity,
    // handler and start time.
    int useRetry = retry;
    currentRetry = useRetry;
    BACKUP_TIME = 0L;
    startTime = System.currentTimeMillis();
    activity = act;
    uiHandler = handler;
    boolean started = false;
    if (BrataVioApp.getInstance().getFeatureManager().isEnabled(12))
    {
      // A restore starts only when both phase and initialState are 1. Otherwise the running
      // operation is reported and false is returned.
      if ((phase != 1) || (initialState != 1))
      {
        showRunningInBackground(autoBackupRunning);
      }
      else
      {
        finishRun();
        phase = 3;
        actionState = 3;
        boolean networkReady = PushHelper.getInstance().isConnected();
        // When push is connected, the network check is skipped and no network error message is
        // shown.
        if (networkReady || isNetworkReady())
        {
          // On a first attempt, pick the categories that have data and are selected
          if (useRetry == 0)
          {
            // Item counts use category numbers 1 to 6, while the array uses indexes 0 to 5.
            smsStepDone[0] = ((BackupSettings.getItemCount(1)) > 0 && (BackupPreferences.backupSelection[0] == 1));
            smsStepDone[1] = ((BackupSettings.getItemCount(2)) > 0 && (BackupPreferences.backupSelection[1] == 1));
            smsStepDone[2] = ((BackupSettings.getItemCount(3)) > 0 && (BackupPreferences.backupSelection[2] == 1));
            smsStepDone[3] = ((BackupSettings.getItemCount(4)) > 0 && (BackupPreferences.backupSelection[3] == 1));
            smsStepDone[4] = ((BackupSettings.getItemCount(5)) > 0 && (BackupPreferences.backupSelection[4] == 1));
            smsStepDone[5] = ((BackupSettings.getItemCount(6)) > 0 && (BackupPreferences.backupSelection[5] == 1));
          }
          // Only categories 4 to 6 are marked skipped here; categories 1 to 3 are not.
          if (!smsStepDone[3])
          {
            BackupStatus.FileBackupWorker.markSkipped(4);
          }
          if (!smsStepDone[4])
          {
            BackupStatus.FileBackupWorker.markSkipped(5);
          }
          if (!smsStepDone[5])
          {
            BackupStatus.FileBackupWorker.markSkipped(6);
          }
          flag0 = (smsStepDone[0]) ? 1 : 0;
          flag1 = (smsStepDone[1]) ? 1 : 0;
          flag2 = (smsStepDone[2]) ? 1 : 0;
          flag3 = (smsStepDone[3]) ? 1 : 0;
          flag4 = (smsStepDone[4]) ? 1 : 0;
          flag5 = (smsStepDone[5]) ? 1 : 0;
          int count = flag0 + flag1 + flag2 + flag3 + flag4 + flag5;
          // With nothing selected, no thread is started, errorCode is set and false is returned.
          if (count == 0)
          {
            errorCode = 795;
            showMessage(BrataVioApp.getInstance().getContext().getResources().getString(R.string.msg_nothing_to_restore));
          }
          else
          {
            // Integer share of 100 for each selected category. Three categories give 33, so the
            // shares sum to 99, not 100; count is 1 to 6 here, so the division never sees zero.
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

  public static boolean active;
  public static final String backupDir = PathUtils.combine(AppInfo.getBasePath(), "Backup");
  public static long BACKUP_TIME = 0L;

  public static final String restoreDirectory = PathUtils.combine(AppInfo.getBasePath(), "Restore");
  /**
   * The subfolder names are appended directly, so they fall inside the parent folder only if that
   * path ends with a separator.
   */
  public static final String calendarRestoreDir = restoreDirectory + "Calendar" + File.separator;
  public static final String contactsDirectory = restoreDirectory + "Contacts" + File.separator;
  public static final String smsRestoreDir = restoreDirectory + "Sms" + File.separator;
  public static final String calendarBackupDir = backupDir + "Calendar" + File.separator;
  public static final String contactsBackupDir = backupDir + "Contacts" + File.separator;
  public static final String smsBackupDir = backupDir + "Sms" + File.separator;
  private static BackupSettings backupSettings = BackupSettings.open();
  public static int errorCode = -1;
  private static int currentRetry = 0;
  private static int actionState = 1;
  public static int phase = 1;
  public static int initialState = 1;
  public static int actionCount = 0;
  private static int failureCount;
  private static long startTime;
  private static long lastRunMillis;
  public static HashMap<String, Long> fileTimestamps;
  private static int flag0;
  private static int flag1;

  private static int flag2;
  private static int flag3;
  private static int flag4;
  private static int flag5;
  private static boolean autoBackupRunning;
  private static Activity activity;
  private static Handler uiHandler;
  /**
   * Index i holds whether category i+1 takes part in the current run.
   */
  public static boolean[] smsStepDone = new boolean[6];
  static boolean aborted = false;

}
