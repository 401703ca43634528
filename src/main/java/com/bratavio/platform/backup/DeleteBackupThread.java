/*
 * Background thread that deletes backup data while a please-wait description is shown through the
 * license manager. When BackupManager.aborted is set it deletes all backup data; otherwise it
 * deletes only the selected data.
 */
package com.bratavio.platform.backup;

import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

final class DeleteBackupThread extends Thread
{
    DeleteBackupThread(String tagName)
    {
        super(tagName);
    }

    @Override
    public final void run()
    {
        final LicenseManager4 licenseManager = BrataVioApp.getInstance().getLicenseManager();
        boolean showProgress = false;

        try
        {
            // The result records whether the description was shown, so the finally block clears it
            // only in that case, even if a deletion throws.
            showProgress = licenseManager
                    .updateDescription(BrataVioApp.getInstance().getContext()
                            .getString(R.string.msg_please_wait_backup_delete));

            boolean isDeleteAborted = BackupManager.aborted;

            if (isDeleteAborted)
            {
                BackupManager.deleteAllBackupData();
            }
            else
            {
                BackupManager.deleteSelectedBackupData();
            }
        }
        finally
        {
            if (showProgress)
            {
                licenseManager.clearDescription();
            }
        }

    }
}
