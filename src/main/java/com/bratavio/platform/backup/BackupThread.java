/*
 * Runs one backup step on its own thread while the license manager shows a please-wait backup
 * message, removing the message afterwards even if the step throws.
 */
package com.bratavio.platform.backup;

import android.content.Context;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

final class BackupThread extends Thread
{
  BackupThread(String threadName)
  {
    super(threadName);
  }

  @Override
  public final void run()
  {
    LicenseManager4 licenseManager = BrataVioApp.getInstance().getLicenseManager();
    boolean isDcsUpdated = false;
    try
    {
      Context ctx = BrataVioApp.getInstance().getContext();
      isDcsUpdated = licenseManager.updateDescription(ctx.getString(R.string.msg_please_wait_backup));
      BackupManager.runBackupStep(1, 1, -1);
    }
    finally
    {
      // Cleared only when updateDescription reported success, so a failed update leaves nothing to
      // undo.
      if (isDcsUpdated)
        licenseManager.clearDescription();
    }
  }
}
