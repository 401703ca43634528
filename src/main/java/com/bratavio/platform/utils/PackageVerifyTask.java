/*
 * Prepares VerifyController, then checks the installed package's integrity. Above SDK 8 it
 * verifies the APK code path with IntegrityChecker and publishes the boolean result to event
 * notifier 14 as event 80. Otherwise it calls VerifyController.verify.
 */
package com.bratavio.platform.utils;

import android.content.Context;
import android.os.Build;

import com.bratavio.mobsec.IntegrityChecker;
import com.bratavio.platform.VerifyController;
import com.bratavio.platform.app.BrataVioApp;

final class PackageVerifyTask implements Runnable {
    PackageVerifyTask() {
    }

    @Override
    public final void run() {
        VerifyController.getInstance().prepare();
        if (Build.VERSION.SDK_INT > 8) {
            Context context = BrataVioApp.getInstance().getContext();
            String file = context.getPackageCodePath();
            String pname = context.getPackageName();
            // init runs before each verify call.
            IntegrityChecker.init();
            boolean ok = IntegrityChecker.verify(file, pname);
            BrataVioApp.getInstance().getEventNotifier(14)
            .notifyListeners(80, Boolean.valueOf(ok));
        }
        else {
            VerifyController.getInstance().verify();
        }
    }
}
