/*
 * Calls DeviceInfo.loadOperatorName, then quits the calling thread's looper, which must exist.
 */
package com.bratavio.platform.telephony;

import android.os.Looper;

final class ShutdownTask implements Runnable {

    @Override
    public final void run() {
        DeviceInfo.loadOperatorName();
        Looper.myLooper().quit();
    }

}
