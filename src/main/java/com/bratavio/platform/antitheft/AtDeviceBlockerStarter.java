/*
 * Schedules the device blocker to start on the main-thread handler through one shared runnable;
 * post and start do the same. When the runnable runs, it turns antitheft activation on in the
 * settings and then calls the blocker's onStart hook.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.StartupManager;

public final class AtDeviceBlockerStarter implements Runnable
{
    private static final AtDeviceBlockerStarter INSTANCE = new AtDeviceBlockerStarter();

    public static final void post() {
        StartupManager.mainHandler.post(INSTANCE);
    }

    public static final void start() {
        post();
    }
    
    private AtDeviceBlockerStarter() {}

    @Override
    public final void run() {
        AntitheftSettings settings = AntitheftSettings.getInstance();
        AtDeviceBlocker blocker = AtDeviceBlocker.getInstance();
        // Activation is switched on before onStart, so the blocker starts with it already enabled.
        settings.setActivationEnabled(true);
        Logger.log("AT", 3, "LockPhoneWithoutMessageService -> lockPhoneWithoutMessage() -> Starting AtDeviceBlocker.start()");
        blocker.onStart();
    }
}
