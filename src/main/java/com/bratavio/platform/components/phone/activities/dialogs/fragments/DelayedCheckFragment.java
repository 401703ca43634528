/*
 * Wait dialog that, on every resume, starts StateCheckTask on a main-looper Handler created once.
 * It dismisses itself when the scan queue state reaches 10 or 30.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.os.Handler;

public final class DelayedCheckFragment extends PleaseWaitDialogFragment {

   Handler handler;
   Runnable stateCheckTask = new StateCheckTask(this);


   @Override
   public final void onResume() {
      super.onResume();
      if(this.handler == null) {
         this.handler = new Handler(this.getActivity().getMainLooper());
      }

      this.stateCheckTask.run();
   }
}
