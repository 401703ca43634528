/*
 * Runs the activation-verification step on its own screen. On creation it checks the stored mode,
 * the device identifiers and the stored product key, and shows an error dialog by id when a check
 * fails; otherwise it registers for events on notifier 12 and starts the ActivationManager.
 * Progress arrives through onEvent as ProgressMessage objects. Each one updates the icon and sends
 * a what-code to uiHandler, or parks it as the single pending message while paused, to be sent in
 * onResume. onDestroy unregisters and resets the activation process, and onActivationFinished
 * turns the outcome into the host activity's result.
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

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationManager;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.ProgressMessage;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrScanHome;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.ui.UiHelpers;

public class ActivationVerifyUserFragment
    extends BaseFragment
    implements MessageHandler
{
  String            accountName;
  ImageView            activateImage;
  TextView             activateText;
  Handler           uiHandler;
  /**
   * What-code sent with the progress text when a message with messageCode 2 arrives that is not
   * ready.
   */
  int               messageWhat;
  /**
   * What-code sent with no data when a ready message with messageCode 2 arrives.
   */
  int               pendingState;
  /**
   * True between onPause and onResume; while set, handler messages are parked instead of sent.
   */
  boolean           paused;
  boolean           isRegistered;
  /**
   * Set in onCreate when the AppConfig mode is 2; it decides which checks run and how
   * onActivationFinished reports the outcome.
   */
  boolean           isActivated;
  
  boolean           hasPendingMessage;
  /**
   * Holds at most one parked message, so a later one replaces an earlier one still waiting.
   */
  Message           pendingMessage;
  
  public ActivationVerifyUserFragment()
  {
    this.messageWhat = 1;
    this.pendingState = 2;
    
    this.paused        = false;
    this.isRegistered  = false;
    this.isActivated   = false;

    this.hasPendingMessage = false;
    this.pendingMessage = null;
    
    uiHandler = new DialogMessageHandler(this);
  }

  /*
   * Sets the host activity's result once activation has finished:
   * OK when the license is valid, otherwise either forwards to the
   * activation status screen or reports the failure, then closes.
   */
  static void onActivationFinished(ActivationVerifyUserFragment fragment)
  {
    if(fragment.isActivated)
    {
      if(BrataVioApp.getInstance().getLicenseManager().isLicenseValid())
      {
        fragment.finishWithOk();
      }
      else
      {
        // Activated but without a valid license: the result carries, under EXTRA_FORWARD_INTENT,
        // an intent that opens ScrScanHome showing ActivationStatusFragment.
        Intent intent = new Intent(fragment.getActivity(), ScrScanHome.class);
        intent.putExtra("fragmentclass", ActivationStatusFragment.class.getName());
        intent.putExtra("EXTRA", 6);
        intent.putExtra("SUPRESS_NEW_SCAN", true);
        intent.putExtra("SHOW_ACT_STATUS", true);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("EXTRA_FORWARD_INTENT", intent);
        fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
      }
    }
    else if(BrataVioApp.getInstance().getLicenseManager().isLicenseValid())
    {
      fragment.finishWithOk();
    }
    else
    {
      UiHelpers.showCenteredMessage(fragment.getString(R.string.msg_dlg_activation_request_body1), 2000);
      fragment.getActivity().setResult(Activity.RESULT_CANCELED);
    }
    // Every branch reaches this call, so the result set above is what the closing activity
    // delivers.
    fragment.finishActivity();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    boolean checkPass = false;
    
    ActivationManager activationManager;
    AppConfig appConfig;
        
    appConfig = AppConfig.getInstance();
    
    accountName = appConfig.getPhoneNumber();
    int state = appConfig.getMode();
    
    if(state == 2)
    {
      isActivated = true;
    }
    else
    {
      isActivated = false;
    }

    // Runs once; each break skips the remaining checks and leaves checkPass false, so activation
    // is not started.
    do
    {      
      if(isActivated)
      {
        // When already activated, only this success check runs; on failure dialog 300 is shown.
        if(isSuccessful() == false)
        {
          showDialogById(300);
        }        
        else
        {
          checkPass = true;
        }
      }
      else
      {
        if(DeviceUtils.isPlatformReady() == true)
        {
          String pValue = DeviceInfo.getImsi();
          String sValue = DeviceInfo.getImsiSecondary();
          
          // check if device info is available
          if((pValue == null) && (sValue == null))
          {
            showDialogById(600);
            break;
          }
          // check if device info is empty
          else if(((pValue == null) || (pValue.length() == 0)) &&
                  ((sValue == null) || (sValue.length() == 0)))
          {
            showDialogById(600);
            break;
          }
        }
        else
        {
          // When the platform is not ready, the DeviceUtils identity check decides instead, and a
          // false result shows dialog 600.
          if(DeviceUtils.isDeviceIdentityInvalid() == false)
          {
            showDialogById(600);
            break;
          }
        }
        
        /* stored key is required for activation process*/
        new ProductKeyStore();
        getActivity();
        
        boolean isStored = ProductKeyStore.isKeyStored();
        // Without a stored product key, dialog 700 is shown and activation does not start.
        if(isStored == false)
        {
          showDialogById(700);
          break;
        }
        else
        {
          checkPass = true;
        }
      }
    }while(false);
    
    if(checkPass)
    {
      /* start the timeout timer */
      BrataVioApp.getInstance().getEventNotifier(12).addListener(this, 5000);
      
      // The listener is added before begin(), so progress raised by the activation reaches
      // onEvent; the connection uses the phone number and mode read above.
      activationManager = ActivationManager.getInstance();
      activationManager.setConnection(accountName, appConfig.getMode());
      activationManager.begin();
    }
  }

  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  { 
    super.onCreateView(inflater, container, savedInstanceState);
    
    View screenView = inflater.inflate(R.layout.phone_frg_reg_verify_user, container, false);
    
    bindTitle(screenView);
    
    activateImage = (ImageView) screenView.findViewById(R.id.img_activate_user);
    activateText  = (TextView) screenView.findViewById(R.id.tv_activate_user);
    RelativeLayout verifyLayout  = (RelativeLayout) screenView.findViewById(R.id.rl_verify_phone);
    
    // The null check lets the layout omit the phone-verification block; when present it stays
    // hidden.
    if(null != verifyLayout)
    {
      verifyLayout.setVisibility(View.GONE);
    }
    
    // Focus is taken so the key listener receives key presses, including Back, on this view.
    screenView.setFocusableInTouchMode(true);
    screenView.requestFocus();
    screenView.setOnKeyListener(new BackKeyListener(this));
    
    return screenView;
  }

  @Override
  public final String getScreenName() 
  {
    return "ActivationVerifyUser";
  }


  @Override
  public void onPause() 
  {
    super.onPause();
    
    paused = true;
    
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    showProgress(getView());
    
  }

  @Override
  public void onResume()
  {
    super.onResume();
    paused = false;
    
    // activateImage is still null if onCreateView has not run.
    if(activateImage != null)
    {
      refreshIcon(activateImage);
    }
    /* check and show any pending messages */
    if(hasPendingMessage)
    {
      // Cleared before sending so the same message is not sent again on a later resume.
      hasPendingMessage = false;
      uiHandler.sendMessage(pendingMessage);
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    /* stop the timeout timer */
    BrataVioApp.getInstance().getEventNotifier(12).removeListener(this, 5000);
    
    // Resets the shared ActivationManager; the listener removal above uses the same notifier and
    // arguments as in onCreate.
    ActivationManager activationManager = ActivationManager.getInstance();
    activationManager.resetProcess();
  }

  private Message createMessage(int what,String data)
  {

    Message message = uiHandler.obtainMessage(what,data);
    return message;
  }

  private void queuePendingMessage(Message msg)
  {
    hasPendingMessage = true;
    pendingMessage = msg;
  }


  @Override
  public final int onEvent(int messageId, Object data)
  {

    // Returns 1 for id 78 carrying a ProgressMessage, even when its code needs no action, and 2
    // otherwise.
    int flag = 2;

    switch(messageId)
    {
      case 78:
      {
        if(data instanceof ProgressMessage)
        {
          ProgressMessage progress = (ProgressMessage)data;

          flag = 1;

          if(progress.ready == true)
          {
            if(progress.messageCode == 2)
            {
              // The icon change is posted to the view, separately from the handler message, so it
              // is not held back by the paused check below.
              activateImage.post(new ShowCorrectIconRunnable(this, progress));

              /* show progress image */
              if(paused == true) 
              {
                queuePendingMessage(uiHandler.obtainMessage(pendingState));
              }
              else
              {
                uiHandler.sendEmptyMessage(pendingState);
              }
            }
          }
          else if(progress.messageCode == 2)
          {
            // Not ready with code 2 is the failure path: a cross icon, and the progress text goes
            // to uiHandler under messageWhat.
            activateImage.post(new ShowCrossIconRunnable(this));

            if(paused == true) 
            {
              queuePendingMessage(createMessage(this.messageWhat,progress.text));
            }
            else
            {
              uiHandler.sendMessage(createMessage(this.messageWhat,progress.text));
            }
          }
        }// if isinstanceof ProgressMessage
        break;
      }//case
      default:
        flag = 2;
        break;

    }//switch

    return flag;

  }// handleResult
  
  /**
   * Sets the OK result on the host activity.
   */
  final void finishWithOk()
  {
    Activity activity = getActivity();
    
    // Only sets the result; closing is left to the caller, as onActivationFinished does with
    // finishActivity.
    activity.setResult(Activity.RESULT_OK);
  }
}
