package com.bratavio.platform.antitheft;

import com.bratavio.mobsec.core.Logger;

/**
 * Both wipe steps always run. A failure in either step is only logged.
 */
final class DataWipeTask implements Runnable {
    final DataWipeManager manager;

    DataWipeTask(DataWipeManager dataWipeManager) {
        this.manager = dataWipeManager;
    }

    @Override
    public final void run() {
        DataWipeManager dataWipeManager = this.manager;
        if (!DataWipeManager.disableSync(false)) {
            Logger.log("AT", 3, "Data Wipe - _disableSync fail  ");
        }
        // Runs even if disabling sync failed.
        if (!this.manager.deleteMailAccount()) {
            Logger.log("AT", 3, "Data Wipe - _deleteMailAccount fail ");
        }
    }
}
