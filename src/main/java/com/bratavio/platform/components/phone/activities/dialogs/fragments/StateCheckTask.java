/*
 * Polls the ScanQueueManager state every 200 ms through the owner's handler. It reposts itself
 * until the state is 10 or 30, then dismisses the owner's dialog.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import com.bratavio.mobsec.scan.ScanQueueManager;

final class StateCheckTask implements Runnable {

   final DelayedCheckFragment owner;
   private long delayMillis;


   StateCheckTask(DelayedCheckFragment owner) {
      this.owner = owner;
      this.delayMillis = 200L;
   }

   @Override
   public final void run() {
      int state = ScanQueueManager.getInstance().state;
      // poll again until the state is 10 or 30
      if(state != 10 && state != 30) {
         // The owner's handler must already exist, as onResume ensures; the same task instance is
         // reposted.
         this.owner.handler.postDelayed(this.owner.stateCheckTask, this.delayMillis);
      } else {
         this.owner.dismissDialog(false);
      }
   }
}
