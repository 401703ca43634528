package com.bratavio.platform.antitheft;

import android.content.ComponentName;
import android.os.Build;

import com.bratavio.platform.ActivityWatcher;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.Set;

/**
 * Background thread that shows or hides the overlay from the foreground package while count is
 * nonzero.
 */
final class PhoneAtFullScreenBlockOverlay$PausedWatcher extends ActivityWatcher implements Runnable {
  private boolean running;
  private Object mutex;
  private int count;
  private Thread thread;
  private Set<String> ignoredPackages;
  private OverlayDialog overlay;

  public PhoneAtFullScreenBlockOverlay$PausedWatcher(OverlayDialog overlay, Set<String> ignoredPackages) {
    this.overlay = overlay;
    this.ignoredPackages = ignoredPackages;
    mutex = new Object();
    running = true;
    thread = new Thread(this, "BlockScreenWatcherThread");
    thread.start();
  }

  public final void stop() {
    synchronized (mutex) {
      ActivityWatcher.unregister(this);
      running = false;
      thread.interrupt();
    }
  }

  /**
   * Raises count to at least 10 and wakes the thread. For example, 3 becomes 10 and 7 becomes 8.
   */
  @Override
  public final void activityResuming(int identifier) {
    synchronized (mutex) {
      if (count < 5) {
        count = 10;
      } else {
        count++;
      }
      mutex.notify();
    }
  }

  @Override
  public final void closingSystemDialogs(String reason) {
  }

  @Override
  public final void run() {
    try {
      while (running) {
        synchronized (mutex) {
          // With count 0 the thread sleeps until the next resume. Only at SDK 15 and below does
          // each pass decrement count.
          if (count == 0) {
            mutex.wait();
          } else {
            if (Build.VERSION.SDK_INT <= 15) {
              count--;
            }
          }
        }

        ComponentName topActivity = DeviceUtils.getTopActivity();
        // Within the set, only this app's own package shows the overlay. Any package outside it
        // shows the overlay and ends polling.
        if (ignoredPackages.contains(topActivity.getPackageName())) {
          if (topActivity.getPackageName()
              .equals(BrataVioApp.getInstance().getContext().getPackageName())) {
            overlay.show();
          } else {
            overlay.hide();
          }
        } else {
          overlay.show();
          synchronized (mutex) {
            count = 0;
          }
        }

        // stop() interrupts this sleep or the wait, which ends the loop.
        Thread.sleep(100);
      }
    } catch (InterruptedException ih) {
    }
  }
}
