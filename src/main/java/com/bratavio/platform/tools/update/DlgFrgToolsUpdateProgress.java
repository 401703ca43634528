/*
 * Shows a tablet dialog that runs an update and reports how it ended. setUpdateListener must be
 * called first, because it creates the progress holder shared with the background thread.
 * onCreateDialog calls startUpdate, which either shows a failure at once (unregistered or expired
 * license, or a nonzero network result code) or shows the progress bar and starts a thread running
 * run. That thread polls the holder every 250 ms. It posts ProgressUpdateRunnable while the update
 * runs, and UpdateFailedRunnable, which calls updateUi, once an outcome is known. The resulting
 * state also drives onClick retries and the notification posted on dismiss.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.components.tablet.activities.ScrTabletDialogHelper;
import com.bratavio.platform.engine.EngineConfig;
import com.bratavio.platform.notification.BlockingProgressListener;
import com.bratavio.platform.ui.UiHelpers;

public final class DlgFrgToolsUpdateProgress
  extends DialogFragment
  implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, View.OnClickListener, MessageHandler, Runnable
{
  /**
   * Static, so every instance shares it. When true, it skips the license check in startUpdate and
   * makes onKey consume keys. setUpdateListener resets it to false.
   */
  static boolean dismissAllowed = false;
  private BaseTabDialog dialog;
  private MessageHandler listener;
  /**
   * Set true when run sees a final outcome and false on each intermediate poll. onEvent reads it
   * to ignore lost-connection events after completion.
   */
  private boolean completed = false;
  private String errorMessage;
  /**
   * Selects the panel updateUi shows and whether onClick retries; a retry resets it to updating.
   */
  private UpdateState2 state = UpdateState2.updating;
  private TextView plainText;
  private LinearLayout progressLayout;
  private LinearLayout failedCompletedLayout;
  private LinearLayout completedSublayout;
  private LinearLayout plainSublayout;
  private LinearLayout plainSublayoutTwo;
  private RelativeLayout bottomButtonLayout;
  /**
   * Set by onSaveInstanceState. Because the instance is retained, the next onCreateDialog passes
   * it to startUpdate, so the bar is not reset to 0 and no new animator starts.
   */
  boolean isOrientationChanged = false;
  ProgressBar progressBar;
  /**
   * If still true at dismiss and flag 64L is set, onDismiss posts notification 11. The successful,
   * up-to-date and no-network outcomes clear it; an unfinished, failed or unregistered run leaves
   * it set.
   */
  private boolean notifyOnDismiss = true;
  /**
   * Shared with the polling thread: run reads progress and result, and onClick resets progress to
   * 0. It is created only in setUpdateListener.
   */
  BlockingProgressListener updateInfo;
  
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Keeps this instance, with updateInfo and state, across activity recreation; onDestroyView
    // checks this to detach the old dialog's dismiss handling.
    setRetainInstance(true);
    // Clears notification 11, the id that run and onDismiss post when an update did not complete.
    BlockDecisionCode.cancelNotification(11);
    
    // Paired with removeListener in onDestroyView, so events stop reaching this fragment once its
    // view is gone; onCreateDialog adds it again for the dialog that a rotation recreates.
    BrataVioApp.getInstance().getEventNotifier(2).addListener(this, 0);
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    dialog = new BaseTabDialog(getActivity());
    dialog.setContentView(R.layout.tablet_dlg_tools_update_progress);
    dialog.setTitle(R.string.title_update);
    BrataVioApp.getInstance().getEventNotifier(2).addListener(this, 0);
    startUpdate(isOrientationChanged);
    return dialog;
  }
  
  /**
   * Must be called before the dialog is created. It creates the progress holder, re-enables the
   * license check and stores the handler that gets event 19 on success.
   */
  public final void setUpdateListener(MessageHandler paramMessageFilter)
  {
    dismissAllowed = false;
    updateInfo = new BlockingProgressListener();
    listener = paramMessageFilter;
  }
  
/**
 * Sets every result panel to GONE (8) first, so a retry starts from the same blank layout as the
 * first run.
 */
private void startUpdate(boolean isOrientationChanged) {
    plainText = ((TextView) dialog.findViewById(R.id.update_plain_text));
    progressLayout = ((LinearLayout) dialog.findViewById(R.id.ll_progressbar));
    failedCompletedLayout = ((LinearLayout) dialog.findViewById(R.id.update_failed_completed_layout));
    completedSublayout = ((LinearLayout) dialog.findViewById(R.id.update_completed_sublayout));
    plainSublayout = ((LinearLayout) dialog.findViewById(R.id.update_plain_sublayout));
    plainSublayoutTwo = ((LinearLayout) dialog.findViewById(R.id.update_plain_sublayout_two));
    bottomButtonLayout = ((RelativeLayout) dialog.findViewById(R.id.bottom_button_layout));
    dialog.findViewById(R.id.iv_progress_separator).setVisibility(8);
    completedSublayout.setVisibility(8);
    failedCompletedLayout.setVisibility(8);
    plainSublayout.setVisibility(8);
    plainSublayoutTwo.setVisibility(8);
    bottomButtonLayout.setVisibility(8);

    // The license failure is checked before the network. For example, an expired but registered
    // app goes to update_failed_unregistered, and the thread never starts.
    if ((!BrataVioApp.getInstance().getLicenseManager().getRegisteredUser() || BrataVioApp.isApplicationExpired()) && !dismissAllowed) {
        state = UpdateState2.update_failed_unregistered;
        updateUi();
        return;
    }

    // Any nonzero result code stops here with its message; only 0 goes on to the progress bar.
    int result = ResultCodes.getResultCode();
    if (result != 0) {
        state = UpdateState2.update_failed_no_network;
        errorMessage = UiHelpers.getNetworkErrorMessage(result);
        updateUi();
        return;
    }

    progressLayout.setVisibility(0);
    plainSublayout.setVisibility(0);
    progressBar = ((ProgressBar) dialog.findViewById(R.id.pb_update_progress));

    // After rotation the bar keeps its value and no animator is started, but a new polling thread
    // still starts.
    if (!isOrientationChanged) {
        progressBar.setProgress(0);
        new ProgressAnimator(this).start();
    }

    new Thread(this).start();
}

  // Polls the update progress until it reaches 100 and then shows the outcome.
  @Override
  public final void run()
  {
    if (progressBar != null) {
      int progress;
      do
      {
        try
        {
          Thread.sleep(250L);
        }
        catch (Exception localException) {}
        // With no result the state stays -1, which never counts as an outcome.
        UpdateStatus result = updateInfo.result;
        int resultState = -1;
        if (result != null) {
          resultState = result.getState();
        }
        progress = updateInfo.progress;
        // Only progress 100 together with state 1, 2 or 3 counts as finished. For example, 100
        // with state 2 sets update_failed and posts UpdateFailedRunnable, while 60 with any state
        // posts a bar update.
        if ((progress == 100) && ((resultState == 3) || (resultState == 2) || (resultState == 1)))
        {
          switch (resultState)
          {
            case 1: 
              state = UpdateState2.update_successful;
              completed = true;
              
              break;
              
            case 2: 
              state = UpdateState2.update_failed;
              
              if (FlagUpdateThread.hasFlags(64L)) {
                BlockDecisionCode.showNotification(11, EngineConfig.getString(R.string.msg_notification_not_updated));
              }
              completed = true;
              
              break;
              
            case 3: 
              state = UpdateState2.Up_to_date;
              completed = true;
              
              break;
              
            default: 
              break;
          }
          // getActivity is null once the fragment is detached, so the outcome is not drawn; the
          // loop still ends because progress is 100.
          FragmentActivity localObject = getActivity();
          if (localObject != null) {
            localObject.runOnUiThread(new UpdateFailedRunnable(this));
          }
        }
        else
        {
          FragmentActivity localObject = getActivity();
          if (localObject != null) {
            localObject.runOnUiThread(new ProgressUpdateRunnable(this));
          }
          completed = false;
        }
      } while (progress < 100);
    }
  }
  
  /**
   * Runs on the UI thread. It hides the bar and the first text, then shows the panel for state;
   * updating has no case, so only the hiding happens.
   */
  final void updateUi()
  {
    progressLayout.setVisibility(8);
	  plainText.setVisibility(8);
    switch (state)
    {
      case update_successful: 
        // The version panel and event 19 need a result; without one the panels stay hidden, but
        // notifyOnDismiss is still cleared.
        UpdateStatus result = updateInfo.result;
        if (result != null) {
          failedCompletedLayout.setVisibility(0);
          completedSublayout.setVisibility(0);
          ImageView pd = (ImageView)dialog.findViewById(R.id.update_failed_completed_image);
          pd.setBackgroundResource(R.drawable.tablet_ic_ui_complete);
          
          TextView pt = (TextView)dialog.findViewById(R.id.update_failed_completed_text);
          pt.setText(getActivity().getString(R.string.lbl_update_successful));
          
          TextView updateNo = (TextView)dialog.findViewById(R.id.update_version_text);
          updateNo.setText(String.format(getString(R.string.lbl_tools_update_version), new Object[] { result.getName() }));
          
          TextView fromVersion = (TextView)dialog.findViewById(R.id.update_version_from_version);
          fromVersion.setText(result.getFormattedSizeBytes());
          
          TextView toVersion = (TextView)dialog.findViewById(R.id.update_version_to_version);
          toVersion.setText(result.getFormattedTotalBytes());

          listener.onEvent(19, null);
        }
        notifyOnDismiss = false;
        break;
      case Up_to_date: 
      {
        UpdateStatus t = updateInfo.result;
        failedCompletedLayout.setVisibility(0);
        plainSublayoutTwo.setVisibility(0);
        ImageView iv = (ImageView)dialog.findViewById(R.id.update_failed_completed_image);
        iv.setBackgroundResource(R.drawable.tablet_ic_ui_complete);
        
        TextView pt = (TextView)dialog.findViewById(R.id.update_failed_completed_text);
        pt.setText(getActivity().getString(R.string.lbl_up_to));
        
        TextView p = (TextView)dialog.findViewById(R.id.update_plain_text_two);
        p.setText(t.getName());
        
        notifyOnDismiss = false;
        break;
      }
      case update_failed: 
      {
        UpdateStatus result1 = updateInfo.result;
        failedCompletedLayout.setVisibility(0);
        plainSublayoutTwo.setVisibility(0);
        // The try-again row and separator appear only when the pirated flag is set, but the click
        // listener is attached either way.
        if (LicenseManager.getInstance().pirated)
        {
          bottomButtonLayout.setVisibility(0);
          dialog.findViewById(R.id.iv_progress_separator).setVisibility(0);
        }
        ImageView unregisteredImage = (ImageView)dialog.findViewById(R.id.update_failed_completed_image);
        unregisteredImage.setBackgroundResource(R.drawable.tablet_ic_ui_interrupted);
        TextView pt = (TextView)dialog.findViewById(R.id.update_failed_completed_text);
        pt.setText(getActivity().getString(R.string.lbl_update_failed));
        TextView message2 = (TextView)dialog.findViewById(R.id.update_plain_text_two);
        message2.setText(result1.getName());
        Button tryAgainButton = (Button)dialog.findViewById(R.id.button_try_again);
        tryAgainButton.setOnClickListener(this);
        break;
      }
      case update_failed_no_network: 
        failedCompletedLayout.setVisibility(0);
        plainSublayoutTwo.setVisibility(0);
        bottomButtonLayout.setVisibility(0);
        dialog.findViewById(R.id.iv_progress_separator).setVisibility(0);
        ImageView pr = (ImageView)dialog.findViewById(R.id.update_failed_completed_image);
        pr.setBackgroundResource(R.drawable.tablet_ic_ui_interrupted);
        TextView ptr = (TextView)dialog.findViewById(R.id.update_failed_completed_text);
        ptr.setText(getActivity().getString(R.string.title_update_failed));
        TextView pap = (TextView)dialog.findViewById(R.id.update_plain_text_two);
        pap.setText(errorMessage);
        
        Button buttonTryAgain = (Button)dialog.findViewById(R.id.button_try_again);
        buttonTryAgain.setOnClickListener(this);
        notifyOnDismiss = false;
        break;
      case update_failed_unregistered: 
        failedCompletedLayout.setVisibility(0);
        plainSublayoutTwo.setVisibility(0);
        ImageView ip = (ImageView)dialog.findViewById(R.id.update_failed_completed_image);
        ip.setBackgroundResource(R.drawable.tablet_ic_ui_interrupted);
        TextView ptre = (TextView)dialog.findViewById(R.id.update_failed_completed_text);
        ptre.setText(getActivity().getString(R.string.lbl_update_failed));
        TextView tv = (TextView)dialog.findViewById(R.id.update_plain_text_two);
        // Registration is checked before expiry, so an app that is both unregistered and expired
        // shows the unregistered text. If neither holds any more, the text is emptied.
        if (!BrataVioApp.getInstance().getLicenseManager().getRegisteredUser()) {
          tv.setText(getActivity().getString(R.string.lbl_update_unregistered));
        } else if (BrataVioApp.isApplicationExpired()) {
          tv.setText(getActivity().getString(R.string.lbl_update_expired));
        } else {
          tv.setText("");
        }
      }
  }
  
  @Override
  public final void onClick(View v)
  {
    // Only the two failure states retry. Progress goes back to 0, and startUpdate reruns every
    // check with a new animator and polling thread; other states do nothing.
    if (v.getId() == R.id.button_try_again) {
      switch (state)
      {
      case Up_to_date: 
        break;
      case update_failed: 
      case update_failed_no_network: 
        updateInfo.progress = 0;
        state = UpdateState2.updating;
        startUpdate(false);
        break;
      }
    }
  }
  
  @Override
  public final void onDestroyView()
  {
    // Detaches dismiss handling from the dialog being destroyed, so tearing it down on rotation
    // does not run onDismiss.
    if ((getDialog() != null) && (getRetainInstance()))
    {
      getDialog().setDismissMessage(null);
      getDialog().setOnDismissListener(null);
    }
    BrataVioApp.getInstance().getEventNotifier(2).removeListener(this, 0);
    super.onDestroyView();
  }
  
  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putBoolean("isOrientationChanged", true);
    isOrientationChanged = true;
  }
  
  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // While dismissAllowed is true, every key is consumed; otherwise each key event calls
    // dismissInternal(false) and is passed on.
    if (dismissAllowed) {
      return true;
    }
    dismissInternal(false);
    return false;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    super.onDismiss(dialog);
    // The host is compared by simple class name; a ScrTabletDialogHelper host is finished with the
    // dialog.
    if (getActivity().getClass().getSimpleName().equals(ScrTabletDialogHelper.class.getSimpleName())) {
      getActivity().finish();
    }
    // Closing mid-update, or after a failure that left notifyOnDismiss set, posts notification 11
    // when flag 64L is set.
    if ((notifyOnDismiss) && (FlagUpdateThread.hasFlags(64L))) {
      BlockDecisionCode.showNotification(11, EngineConfig.getString(R.string.msg_notification_not_updated));
    }
  }
  
  @Override
  public final int onEvent(int id, Object obj)
  {
    // Only event 35 is handled, and every event returns 2.
    switch (id)
    {
      case 35: 
        // A lost connection is shown only before an outcome is known; after completion the event
        // is ignored. The event comes from the background handler's thread, so the views are
        // changed on the UI thread, as the progress updates are.
        FragmentActivity activity = getActivity();
        if (activity != null) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // Shows the no-network panel with a fixed connection message and sets that state, so
        // onClick can retry.
        if ((ResultCodes.getResultCode() != 0) && (!completed))
        {
          progressLayout.setVisibility(8);
          failedCompletedLayout.setVisibility(0);
          plainSublayoutTwo.setVisibility(0);
          ImageView imageView = (ImageView)dialog.findViewById(R.id.update_failed_completed_image);
          imageView.setBackgroundResource(R.drawable.tablet_ic_ui_interrupted);
          
          TextView textView = (TextView)dialog.findViewById(R.id.update_failed_completed_text);
          textView.setText(getActivity().getString(R.string.lbl_update_failed));
          
          TextView message = (TextView)dialog.findViewById(R.id.update_plain_text_two);
          message.setText(R.string.msg_dlg_connection_unavailable);
          dialog.findViewById(R.id.iv_progress_separator).setVisibility(0);
          bottomButtonLayout.setVisibility(0);
          Button tryAgainButton = (Button)dialog.findViewById(R.id.button_try_again);
          state = UpdateState2.update_failed_no_network;
          tryAgainButton.setOnClickListener(DlgFrgToolsUpdateProgress.this);
        }
            }
          });
        }
        break;
    }
    return 2;
  }
}
