/*
 * Runnable that, when run, logs a recheck note at level 3 under the "AT" tag and then calls
 * SimChangeDetector.start to check SIM change scenarios again.
 */
package com.bratavio.platform.utils;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.antitheft.SimChangeDetector;

final class SimChangeCheckRunnable
implements Runnable {
    final SimStateListener listener;

    SimChangeCheckRunnable(SimStateListener simStateListener) {
        this.listener = simStateListener;
    }

    @Override
    public final void run() {
        Logger.log("AT", 3, "PhoneServiceStateListener -> simChangeCheckRunnable -> rechecking SimChangeScenarios.");
        SimChangeDetector.start();
    }
}
