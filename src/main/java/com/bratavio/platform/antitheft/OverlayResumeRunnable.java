/*
 * Resumes the full-screen block overlay only on SDK levels above 15. On level 19 it starts an
 * OverlayStartThread that waits for the foreground. On other levels it tells the overlay's paused
 * watcher that an activity is resuming. On 15 and below nothing happens, and a RemoteException
 * from the watcher is only logged.
 */
package com.bratavio.platform.antitheft;

import android.os.RemoteException;

import com.bratavio.mobsec.core.Logger;

final class OverlayResumeRunnable implements Runnable {
    final PhoneAtFullScreenBlockOverlay overlay;

    OverlayResumeRunnable(PhoneAtFullScreenBlockOverlay overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public final void run()
    {
        if (android.os.Build.VERSION.SDK_INT > 15)
        {
            try
            {
                if (android.os.Build.VERSION.SDK_INT == 19)
                {
                    Thread thread = new OverlayStartThread(this);
                    thread.start();
                    return;
                } else
                {
                    ((com.bratavio.platform.ActivityWatcher) overlay.pausedWatcher).activityResuming(0);
                    return;
                }
            }
            catch (RemoteException remoteexception)
            {
                Logger.log("GENERAL", 5, " ", remoteexception);
            }
        }
    }
}
