/*
 * Background thread that runs a restore while a please-wait restore message is shown through the
 * license manager, then clears that message.
 */
package com.bratavio.platform.backup;

import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

final class RestoreThread extends Thread {

    RestoreThread(String threadName) {
        // set the thread name as passed
        super(threadName);
    }

    @Override
    public final void run() {
        LicenseManager4 licenseManager = BrataVioApp.getInstance().getLicenseManager();
        // The message is cleared only when updateDescription reported success, and the finally
        // block clears it even if the restore step throws.
        boolean acquiredLock = false;
        try {
            acquiredLock = licenseManager.updateDescription(BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_please_wait_restore));
            // sets the operation flag
            BackupManager.actionCount = 1;

            BackupManager.runBackupStep(1, 3, -1);
        } finally {
            if (acquiredLock) {
                licenseManager.clearDescription();
            }
        }
    }
}
