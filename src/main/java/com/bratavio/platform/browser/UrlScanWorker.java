/*
 * Drains a queue of URL scan requests, handing each one to the scheduler's listeners as event 33,
 * and returns as soon as the queue yields null.
 */
package com.bratavio.platform.browser;

import com.bratavio.mobsec.Scheduler;
import com.bratavio.mobsec.core.ObjectQueue;
import com.bratavio.mobsec.core.LinkedObjectQueue;

final class UrlScanWorker implements Runnable {
   ObjectQueue queue = new LinkedObjectQueue();

   public UrlScanWorker() {
   }

   @Override
   public final void run() {
      while (true) {
         UrlScanRequest request = (UrlScanRequest) this.queue.pop();
         if (request == null) {
            return;
         }

         Scheduler.getInstance().notifyListeners(33, request);
      }
   }
}
