/*
 * Runs on the main thread after TwitterManager.onStatusUpdated posts it. It reports the update's
 * success flag to every listener in the manager's loginListeners list through onResult.
 */
package com.bratavio.platform.personalsecurity;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class TwitterStatusNotifier
  implements Runnable
{
  final TwitterManager manager;
  final boolean success;
  final Exception error;

  TwitterStatusNotifier(TwitterManager twitter, boolean isSuccess, Exception error)
  {
    manager = twitter;
    success = isSuccess;
    this.error = error;
  }

  @Override
  public final void run()
  {
    Iterator localIterator = manager.loginListeners.iterator();
    while (localIterator.hasNext()) {
      WeakReference localWeakReference = (WeakReference)localIterator.next();
      // A cleared weak reference yields null, and the NullPointerException that follows is caught
      // like any other listener exception, so the remaining listeners still run.
      try {
        LoginListener listener = (LoginListener)localWeakReference.get();
        boolean bool = success;
        Exception exception = error;
        listener.onResult(bool);
      } catch (Exception e) { }
    }
  }
}
