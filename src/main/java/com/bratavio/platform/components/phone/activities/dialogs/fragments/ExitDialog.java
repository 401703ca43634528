/*
 * Message dialog that starts RingService ringing as soon as it is created. Ringing stops when OK
 * is pressed, when a scheduler message of type 4 or 5 arrives, or after 60 seconds on a background
 * thread. All three paths go through reset(), which unregisters from ServiceScheduler, sets
 * finished, stops the ring and finishes the hosting activity if still attached. Cancelling only
 * sets result code -1.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.scheduler.ServiceScheduler;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.RingService;

public class ExitDialog extends MessageDialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener, View.OnClickListener, MessageHandler, Runnable {

   private Button okButton;
   private View rootView;
   private boolean finished = false;


   @Override
   public void onCreate(Bundle savedInstanceState) {
      // run() is started on its own thread because it sleeps up to a minute before its timeout
      // reset.
      super.onCreate(savedInstanceState);
      (new Thread(this)).start();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      this.setTitle(this.getString(R.string.app_name));
      this.okButton = (Button)this.rootView.findViewById(R.id.btnOk);
      this.okButton.setOnClickListener(this);
      return this.rootView;
   }

   @Override
   public void onResume() {
      super.onResume();
      if(this.rootView != null) {
         this.rootView.setFocusableInTouchMode(true);
         this.rootView.requestFocus();
         BackKeyListener keyListener = new BackKeyListener(this);
         this.rootView.setOnKeyListener(keyListener);
      }

   }

   @Override
   public void onClick(View v) {
      if(v.getId() == R.id.btnOk) {
         this.reset();
         this.setResultCode(-1);
         this.setBusy(false);
      }

      this.setBusy(false);
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      this.setResultCode(-1);
   }

   @Override
   public void run() {
      // The listener argument 1000 must match the one passed to removeListener in reset(), or the
      // dialog stays registered.
      ServiceScheduler scheduler = ServiceScheduler.getInstance();
      scheduler.addListener(this, 1000);
      RingService.getInstance().startRing();

      // stop by itself after one minute
      try {
         Thread.sleep(60000L);
      } catch (InterruptedException e) {
         ;
      }

      // If OK or a scheduler message already called reset(), finished skips a second stop. A
      // swallowed interrupt only makes this timeout arrive early.
      if(!this.finished) {
         this.reset();
      }

   }

   /**
    * Synchronized because it can run on the timer thread as well as from onClick and onEvent.
    */
   private synchronized void reset() {
      ServiceScheduler scheduler = ServiceScheduler.getInstance();
      scheduler.removeListener(this, 1000);
      this.finished = true;
      RingService.getInstance().stopRing();
      // The activity is finished only while the fragment is still attached; after detaching,
      // getActivity() may be null.
      if(!this.isDetached() && this.getActivity() != null) {
         this.getActivity().finish();
      }

   }

   @Override
   public final int onEvent(int messageType, Object obj) {
      // Types 4 and 5 stop the ring and return 2; every other type returns 3 and changes nothing.
      switch(messageType) {
      case 4:
      case 5:
         this.reset();
         return 2;
      default:
         return 3;
      }
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled = false;
      // consume back and volume keys
      switch(event.getKeyCode()) {
      // Back (4) and volume up/down (24, 25) fall through with handled set true, so only these
      // keys are consumed.
      case 4:
      case 24:
      case 25:
         handled = true;
      default:
         return handled;
      }
   }
}
