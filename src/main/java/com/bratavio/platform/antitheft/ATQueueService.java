package com.bratavio.platform.antitheft;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * This service performs Anti-theft related Queued commands.
 */
public class ATQueueService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    runQueueTask();
    return START_STICKY;
  }

  @Override
  @Deprecated
  public void onStart(Intent intent, int startId) {
    runQueueTask();
    super.onStart(intent, startId);
  }

  /**
   * The worker thread keeps running after stopSelf(); only the service itself stops at once.
   */
  private void runQueueTask() {
    new Thread(new QueueWorker(this)).start();
    stopSelf();
  }

  /**
   * True only when the shared status code is 0.
   */
  protected static boolean isResultOk() {
    return com.bratavio.platform.network.ResultCodes.getResultCode() == 0;
  }
}
