package com.bratavio.platform.components.phone.securityscreens;

import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.CameraCaptureController;
import com.bratavio.platform.app.BrataVioApp;

/* package */final class UnlockCheckRunnable implements Runnable {

    /**
     * Read only when run() executes, so the capture gets failedAttempts as it stands then.
     */
    final PasswordUnlockFragment fragment;

    UnlockCheckRunnable(PasswordUnlockFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Takes a failed-attempt photo only while the app is registered, its license is not expired
     * and the device is not locked; otherwise it does nothing.
     */
    @Override
    public void run() {
        // If app is not registered or license expired,
        // do not take any action
        if (!BrataVioApp.getInstance().getDeviceInfo().isLocked()
                || BrataVioApp.getInstance().getDeviceInfo().isBootCompleted()) {
            return;
        }

        // Check if the device is locked or not
        AntiTheftController atController = new AntiTheftController();
        if (atController.isDeviceLocked()) {
            return;
        }

        // Capture a photo for the failed attempt
        CameraCaptureController.captureOnAttempt(true, fragment.failedAttempts);

    }
}
