/*
 * Runs one activation step and shows its progress on two icon rows: verify phone and activate
 * user. onCreate checks readiness, through isSuccessful() in connected mode or ProductKeyStore
 * otherwise. When ready, it registers this fragment on event notifier 12 and asks
 * ActivationManager to start activation. Progress returns through onEvent as ProgressMessage
 * objects, which post icon changes to the views, start or cancel a one-shot 30-second TimeoutTask,
 * and hand message codes to VerifyHandler. While the fragment is paused, those handler messages go
 * into a single pending slot that onResume replays. onDestroy unregisters the listener, cancels
 * the timer and resets ActivationManager.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationManager;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.ProgressMessage;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrScanHome;
import com.bratavio.platform.components.receivers.AirplaneModeDetector;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegistrationVerifyUserFragment extends BaseFragment implements MessageHandler
{
 // =============================================================================
 // STATE VALUES
 // =============================================================================
 int smsMethod = 1;

 /**
  * Handler message codes: msgVerifyPhone is sent with progress.text as its object and msgTimeout
  * is sent empty; VerifyHandler decides what each code does.
  */
 int msgVerifyPhone = 2;
 int msgRetry = 3;
 int msgTimeout = 4;

 /**
  * Set in onPause and cleared in onResume; while it is true, onEvent stores handler messages with
  * queueMessage instead of sending them.
  */
 boolean paused = false;
 boolean forwardRequested = false;
 /**
  * Paired with pendingMessage as a one-message slot: a second message queued during the same pause
  * replaces the first, so only the latest is replayed.
  */
 boolean messagePending = false; 

 Message pendingMessage = null;

 /**
  * True only when AppConfig mode is 2; it picks the readiness check, the failure dialog, the row
  * layout and whether code 4 or 2 progress starts the timeout.
  */
 boolean isConnected = false;
 ProgressMessage dataHolder = null;
 /**
  * onEvent handles ProgressMessage data only while this flag is false.
  */
 boolean isEventHandled = false;
 /**
  * Filled from DeviceUtils.isDeviceIdentityInvalid() only when activation starts, so it stays
  * false when readiness fails and the verify-phone row is then hidden.
  */
 boolean canSendSms = false;
 /**
  * Read once in onCreate and used only to choose the cross icon in onCreateView.
  */
 boolean isAirplaneMode = false;

 // =============================================================================
 // VIEW VALUES
 // =============================================================================
 ImageView verifyPhoneIcon;
 TextView verifyPhoneText;
 ImageView activateUserIcon;
 // =============================================================================
 // HANDLER
 // =============================================================================
 Handler handler = new VerifyHandler( this );
 // =============================================================================

 /**
  * Called when the fragment is created
  */
 @Override
 public void onCreate( final Bundle savedInstanceState )
 {
  super.onCreate( savedInstanceState );

  AppConfig appConfig = AppConfig.getInstance();

  if ( appConfig.getMode() == 2 )
  {
   isConnected = true;
  }
  else
  {
   isConnected = false;
  }

  // check the airplane mode state
  isAirplaneMode = AirplaneModeDetector.isAirplaneModeOn( BrataVioApp.getInstance().getContext() );

  boolean canExecute = false;

  // In connected mode a failed isSuccessful() shows dialog 300; in offline mode a failed
  // ProductKeyStore.isReady() shows dialog 700. Either way activation is not requested.
  if ( isConnected )
  {
   canExecute = isSuccessful();
   if ( !canExecute )
   {
    showDialogById( 300 );
   }

  }
  else
  {
   new ProductKeyStore();
   getActivity();
   // The offline readiness answer comes from the static ProductKeyStore.isReady(); the instance
   // created above is not kept.
   canExecute = ProductKeyStore.isReady();

   if ( !canExecute )
   {
    showDialogById( 700 );
   }
  }

  // The phone number is the country code joined directly to the number, so "1" and "5551234" give
  // "15551234".
  if ( canExecute )
  {
   // collect the user data and start the processing here
   this.phoneNumber = appConfig.getCountryCode() + appConfig.getPhoneNumber();

   // The same notifier id 12 and 5000 argument are passed to removeListener in onDestroy.
   BrataVioApp.getInstance().getEventNotifier( 12 ).addListener( this , 5 * 1000 );

   canSendSms = DeviceUtils.isDeviceIdentityInvalid();

   ActivationManager master = ActivationManager.getInstance();
   // The phone number and mode must be set before requestActivation; results then arrive through
   // onEvent.
   master.setConnection( phoneNumber , appConfig.getMode() );
   master.requestActivation();
  }

  // GA Entry
  AnalyticsTracker tracker = AnalyticsTracker.getInstance();
  // The analytics event is sent whether or not activation was started.
  tracker.sendEvent(
          "Registration" ,
          "Clicked" ,
          getString( R.string.phone_ga_reg_verify ) );
 }

 private void startTimer()
 {
  Logger.log( "ACTIVATION" , 1 , "Starting timer" );
  // Cancelling first keeps at most one timer pending, and a fresh Timer is needed because a
  // cancelled java.util.Timer cannot schedule again.
  cancelTimer();
  timeoutTask = new TimeoutTask( this );
  timeoutTimer = new Timer();
  // One-shot delay of 30 * 1000 = 30000 ms; the task runs on the Timer's own background thread.
  timeoutTimer.schedule( timeoutTask , 30 * 1000 );
 }

 /**
  * Called when the fragment is ready to show its UI.
  */
 @Override
 public View onCreateView(
         final LayoutInflater inflater ,
         final ViewGroup container ,
         final Bundle savedInstanceState )
 {
  super.onCreateView( inflater , container , savedInstanceState );

  View fragment = inflater.inflate(
          R.layout.phone_frg_reg_verify_user , container , false );

  // bind for local use
  verifyPhoneIcon = (ImageView) fragment.findViewById( R.id.img_verify_phone );
  verifyPhoneText = (TextView) fragment.findViewById( R.id.tv_verify_phone );
  activateUserIcon = (ImageView) fragment.findViewById( R.id.img_activate_user );
  activateUserText = (TextView) fragment.findViewById( R.id.tv_activate_user );

  // The verify-phone row is shown only in connected mode on a device where canSendSms is true.
  if ( !isConnected || !canSendSms )
  {
   RelativeLayout rlVerifyPhone = (RelativeLayout) fragment.findViewById( R.id.rl_verify_phone );
   rlVerifyPhone.setVisibility( View.GONE );
   verifyPhoneIcon.setVisibility( View.GONE );
   verifyPhoneText.setVisibility( View.GONE );
  }

  // The first branch wins: a connected device where isNonCdmaPhone() is false gets the correct
  // icon even when airplane mode is on.
  if ( isConnected && !DeviceUtils.isNonCdmaPhone() )
  {
   verifyPhoneIcon.setImageDrawable(
           getActivity().getResources().getDrawable( R.drawable.phone_ic_correct ) );
  }
  else if ( isConnected && isAirplaneMode )
  {
   verifyPhoneIcon.setImageDrawable(
           getActivity().getResources().getDrawable( R.drawable.phone_ic_cross ) );
  }

  // bind using the base class method
  bindTitle( fragment );

  return fragment;
 }

 @Override
 public final String getScreenName()
 {
  return "RegistrationVerifyUser";
 }

 /**
  * Called when the fragment is about to become hidden from view.
  */
 @Override
 public void onPause()
 {
  super.onPause();

  // indicate that we're paused since some messages
  // can't be processed via the handler
  this.paused = true;
 }

 /**
  * This method is called after the content view is created. We can now safely
  * interact with the UI held by the fragment
  */
 @Override
 public void onActivityCreated( final Bundle savedInstanceState )
 {
  super.onActivityCreated( savedInstanceState );

  // load all views using the base class
  showProgress( getView() );
 }

 /**
  * Called to notify the fragment that the user can now interact.
  */
 @Override
 public void onResume()
 {
  super.onResume();

  if ( verifyPhoneIcon != null )
  {
   refreshIcon( verifyPhoneIcon );
  }

  // indicate that we're back
  this.paused = false;

  // process any pending messages
  if ( this.messagePending == true )
  {
   // reset
   this.messagePending = false;

   // The message came from handler.obtainMessage, so it is delivered to VerifyHandler now that the
   // fragment is resumed.
   handler.sendMessage( pendingMessage );
  }
 }

 /*
  * handle activation progress events; returns 1 when handled, 2 otherwise
  */
 @Override
 public final int onEvent( int event , Object data )
 {
  // Stays 1 only for event 78 with ProgressMessage data. Event 78 with other data reaches default
  // and returns 2, because the break below sits inside the instanceof check.
  int result = 1;

  Logger.log( "ACTIVATION" , 1 , "eventNotify = ." + event );
  switch ( event )
  {
   case 78:
    if ( data instanceof ProgressMessage )
    {
     if ( isEventHandled == false )
     {
      ProgressMessage progress = (ProgressMessage) data;
      Logger.log( "ACTIVATION" , 1 , "eventNotify = ." + progress.ready );
      if ( progress.ready )
      {

       // Ready with code 4 starts the 30-second timeout only offline; in connected mode nothing
       // happens.
       if ( progress.messageCode == 4 )
       {
        Logger.log( "ACTIVATION" , 1 , "eventNotify = . TIMER" );
        if ( !isConnected )
        {
         startTimer();
        }
       }

       else if ( progress.messageCode == 1 )
       {
        Logger.log( "ACTIVATION" , 1 , "eventNotify = . VERIFY_PHONE" );
        cancelTimer();

        // Icon changes go through View.post, which runs the runnable on the UI thread.
        Runnable runnable = new Runnable()
        {
         @Override
         public void run()
         {
          verifyPhoneIcon.setImageDrawable(
                  getActivity().getResources().getDrawable( R.drawable.phone_ic_correct ) );
         }
        };

        verifyPhoneIcon.post( runnable );
       }
       else if ( progress.messageCode == 2 )
       {
        Logger.log( "ACTIVATION" , 1 , "eventNotify = ." + "INTERNET " + isConnected );
        // Connected and ready with code 2: mark activate-user correct and send msgTimeout, or
        // queue it while paused.
        if ( isConnected )
        {
         Runnable runnable = new Runnable()
         {
          @Override
          public void run()
          {
           activateUserIcon.setImageDrawable(
                   getActivity().getResources().getDrawable( R.drawable.phone_ic_correct ) );
          }
         };

         activateUserIcon.post( runnable );

         if ( paused )
         {
          queueMessage( createMessage( msgTimeout ) );
         }
         else
         {
          handler.sendEmptyMessage( msgTimeout );
         }
         Logger.log( "ACTIVATION" , 1 , "eventNotify = ." + "Suu" );
        }
        else
        {
         // Offline and ready with code 2: a value of 0 restarts the timeout and does nothing else,
         // while a value of 1 cancels it, marks activate-user correct and sends msgTimeout.
         if ( progress.value != 1 )
         {
          startTimer();
         }
         Logger.log( "ACTIVATION" , 1 , "eventNotify = ." + "SMS" );

         if ( progress.value == 1 )
         {
          cancelTimer();

          Runnable runnable2 = new Runnable()
          {
           @Override
           public void run()
           {
            activateUserIcon.setImageDrawable(
                    getActivity().getResources().getDrawable( R.drawable.phone_ic_correct ) );
           }
          };

          activateUserIcon.post( runnable2 );

          if ( paused )
          {
           queueMessage( createMessage( msgTimeout ) );
          }
          else
          {
           handler.sendEmptyMessage( msgTimeout );
          }
          Logger.log( "ACTIVATION" , 1 , "eventNotify = ." + "Fail" );
         }
         break;
        }
        break;
       }
      }

      else
      {
       // Not ready with code 4 only cancels the timer and shows the cross; no handler message is
       // sent.
       if ( progress.messageCode == 4 )
       {
        cancelTimer();

        Runnable runnable = new Runnable()
        {
         @Override
         public void run()
         {
          verifyPhoneIcon.setImageDrawable(
                  getActivity().getResources().getDrawable( R.drawable.phone_ic_cross ) );
         }
        };

        verifyPhoneIcon.post( runnable );
       }

       else if ( progress.messageCode == 1 )
       {
        cancelTimer();

        Runnable runnable1 = new Runnable()
        {
         @Override
         public void run()
         {
          verifyPhoneIcon.setImageDrawable(
                  getActivity().getResources().getDrawable( R.drawable.phone_ic_correct ) );
         }
        };
        verifyPhoneIcon.post( runnable1 );

        // The not-ready code 1 and code 2 branches both forward progress.text under
        // msgVerifyPhone.
        if ( paused )
        {
         queueMessage( createMessage( msgVerifyPhone , progress.text ) );
        }
        else
        {
         handler.sendMessage( createMessage( msgVerifyPhone , progress.text ) );
        }
        break;
       }
       else if ( progress.messageCode == 2 )
       {
        cancelTimer();

        Runnable runnable1 = new Runnable()
        {
         @Override
         public void run()
         {
          // Not ready with code 2 shows the cross on the activate-user row.
          activateUserIcon.setImageDrawable(
                  getActivity().getResources().getDrawable( R.drawable.phone_ic_cross ) );
         }
        };
        activateUserIcon.post( runnable1 );

        if ( paused )
        {
         queueMessage( createMessage( msgVerifyPhone , progress.text ) );
        }
        else
        {
         handler.sendMessage( createMessage( msgVerifyPhone , progress.text ) );
        }
        Logger.log( "ACTIVATION" , 1 , "eventNotify = ." + "Fail2" );
        break;
       }
      }
     }
     break;
    }
    // anything else is left to the default handling

   default:
    result = 2;
    break;
  }

  return result;
 }

 /*
  * finish with an OK result and no forward intent
  */
 final void finishWithOk()
 {
  // Only sets the result; finishActivation closes the screen afterwards.
  Activity parent = getActivity();
  parent.setResult( Activity.RESULT_OK );
 }

 /*
  * handle finishing up the activity
  */
 final void finishWithForward()
 {
  // The caller receives this intent under EXTRA_FORWARD_INTENT, asking ScrScanHome to show
  // ActivationStatusFragment by class name.
  Intent nextIntent = new Intent( getActivity() , ScrScanHome.class );
  nextIntent.putExtra( "fragmentclass" , ActivationStatusFragment.class.getName() );
  nextIntent.putExtra( "EXTRA" , 6 );
  nextIntent.putExtra( "SUPRESS_NEW_SCAN" , true );
  nextIntent.putExtra( "SHOW_ACT_STATUS" , true );

  Intent forward = new Intent();
  forward.putExtra( "EXTRA_FORWARD_INTENT" , nextIntent );
  Activity parent = getActivity();
  parent.setResult( Activity.RESULT_OK , forward );
 }

 /*
  * whether the licence is now registered and not expired: then the screen just closes, else the
  * activation status is shown
  */
 private static boolean isLicenseValid()
 {
  LicenseManager4 license = BrataVioApp.getInstance().getLicenseManager();
  // True only when hasFlagOne() is true and getRegisteredUser() is false; true leads to a plain OK
  // result, false to the forward intent.
  return license.hasFlagOne() && !license.getRegisteredUser();
 }

 /*
  * set the activity result once the activation is done and close the screen
  */
 private void finishActivation()
 {
  // In both branches isLicenseValid alone decides between a plain OK and a forward.
  if ( isConnected )
  {
   if ( isLicenseValid() )
   {
    finishWithOk();
   }
   else
   {
    finishWithForward();
   }
  }
  else if ( isLicenseValid() )
  {
   finishWithOk();
  }
  else
  {
   finishWithForward();
  }
  // The result is set before closing so that it is returned with the finished activity.
  finishActivity();
 }

 /**
  * Bound in onCreateView; phoneNumber is set only when activation starts.
  */
 TextView activateUserText;

 String phoneNumber;

 /**
  * timeoutTimer and timeoutTask are both null when no timeout is scheduled.
  */
 Timer timeoutTimer;

 TimerTask timeoutTask;

 @Override
 public void onDestroy()
 {
  super.onDestroy();
  // Runs even when onCreate never registered the listener because readiness failed.
  BrataVioApp.getInstance().getEventNotifier( 12 ).removeListener( this , 5 * 1000 );

  // Stops a pending TimeoutTask from firing after the fragment is gone.
  cancelTimer(); // adding a safety check

  ActivationManager master = ActivationManager.getInstance();
  master.resetProcess();
 }

 private void cancelTimer()
 {
  Logger.log( "ACTIVATION" , 1 , "Timer cancelled..." );
  // The null checks make repeat calls do nothing, so startTimer, onEvent and onDestroy can call
  // this unconditionally.
  if ( timeoutTask != null )
  {
   timeoutTask.cancel();
   timeoutTask = null;
  }
  if ( timeoutTimer != null )
  {
   timeoutTimer.cancel();
   timeoutTimer = null;
  }
 }

 /*
  * create a handler message
  */
 Message createMessage( int code )
 {
  // Obtaining from handler targets the message at VerifyHandler, so it can be sent later without
  // rebinding.
  Message message = handler.obtainMessage( code );
  return message;
 }

 /*
  * create a handler message carrying a text
  */
 private Message createMessage( int code , String msg )
 {
  // The text becomes the message object for VerifyHandler to read.
  Message message = handler.obtainMessage( code , msg );
  return message;
 }

 /*
  * queue a message for later processing
  */
 void queueMessage( Message message )
 {
  // Overwrites any earlier pending message; onResume sends it and clears the flag.
  messagePending = true;
  pendingMessage = message;
 }
}
