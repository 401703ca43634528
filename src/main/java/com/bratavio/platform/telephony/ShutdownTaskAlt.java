/*
 * Calls DeviceInfo.loadImsi, then quits the calling thread's looper, which must exist.
 */
package com.bratavio.platform.telephony;

import android.os.Looper;

final class ShutdownTaskAlt implements Runnable {

    @Override
    public final void run() {
        DeviceInfo.loadImsi();
        Looper.myLooper().quit();
    }

}
