/*
 * Shows a dialog where the user picks which of six data categories (contacts, calendar, SMS,
 * pictures, music, videos) a restore or delete should cover, then starts that operation. onCreate
 * fills the shared static BackupController2.backupSelection flags from the stored sizes,
 * onCreateDialog mirrors those flags into checkboxes, onCheckedChanged writes user toggles back,
 * and onClick reads the flags to decide whether to run executeDelete or executeRestore. Selection
 * slot i pairs with getMediaSize(i + 1), so contacts use slot 0 with size 1 and videos use slot 5
 * with size 6.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.components.tablet.activities.backup.BackupManager;
import com.bratavio.platform.ui.UiHelpers;

public final class BackupRestoreDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  /**
   * Source of the enabled flags and per-category sizes; onCreate and onCreateDialog dereference
   * it, so it must be supplied through the two-argument constructor before the fragment is
   * created.
   */
  private BackupController2 backupData;
  private String dialogTitle;
  private String actionText;
  private CheckBox contactsCheckBox;
  private CheckBox calendarCheckBox;
  private CheckBox smsCheckBox;
  private CheckBox pictureCheckBox;
  private CheckBox musicCheckBox;
  private CheckBox videosCheckBox;
  private Button backupButton;
  private Button cancelButton;
  private boolean restoreSelected;
  /**
   * Shared session whose handler is handed to each BackupController2 built in onClick.
   */
  private BackupManager backupSession = null;
  /**
   * Set once any selection flag is 1; nothing in this class sets it or restoreSelected back to
   * false.
   */
  private boolean deleteSelected;
  /**
   * Picks the action run by the action button: true runs executeDelete, false runs executeRestore.
   */
  private boolean deleteMode;

  public BackupRestoreDialog()
  {
    this.backupSession = BackupManager.getInstance();
  }

  public BackupRestoreDialog(boolean isDelete, BackupController2 backupData)
  {
    this.backupSession = BackupManager.getInstance();
    this.backupData = backupData;
    this.deleteMode = isDelete;
  }

  /**
   * The same string becomes both the dialog title and the action button label. Both are read in
   * onCreateDialog, so call this before the dialog is built.
   */
  public final void setActionText(String actionText)
  {
    this.actionText = actionText;

    this.dialogTitle = actionText;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    BaseTabDialog dialog = new BaseTabDialog(getActivity());
    dialog.setContentView(R.layout.tablet_bkup_restore_delete_backup);
    dialog.setTitle(dialogTitle);

    // Each category row is shown only when backupData enables it. With a stored size of 0 the
    // checkbox is disabled, and its slot stays 0 from onCreate. The listener is registered before
    // setChecked, so the initial setChecked call can route back through onCheckedChanged, which
    // only writes the same value again.
    if (backupData.isContactsBackupEnabled())
    {
      this.contactsCheckBox = ((CheckBox)dialog.findViewById(R.id.cb_select_data_contacts));

      ((RelativeLayout)dialog.findViewById(R.id.rl_bkup_data_contacts)).setVisibility(0);
      if (backupData.getMediaSize(1) > 0)
      {
        this.contactsCheckBox.setOnCheckedChangeListener(this);
        if (BackupController2.backupSelection[0] == 1)
          this.contactsCheckBox.setChecked(true);
        else
          this.contactsCheckBox.setChecked(false);
      }
      else
      {
        this.contactsCheckBox.setEnabled(false);
      }

    }

    DeviceState deviceState = DeviceState.getInstance();
    // SMS also requires DeviceState to report ready, matching the same gate in onCreate that
    // forces slot 2 to 0 otherwise.
    if ((deviceState.isReady()) && (backupData.isSmsBackupEnabled()))
    {
      this.smsCheckBox = ((CheckBox)dialog.findViewById(R.id.cb_select_data_sms));

      ((RelativeLayout)dialog.findViewById(R.id.rl_bkup_data_sms)).setVisibility(0);
      if (backupData.getMediaSize(3) > 0)
      {
        this.smsCheckBox.setOnCheckedChangeListener(this);
        if (BackupController2.backupSelection[2] == 1)
          this.smsCheckBox.setChecked(true);
        else
          this.smsCheckBox.setChecked(false);
      }
      else
      {
        this.smsCheckBox.setEnabled(false);
      }

    }

    if (backupData.isCalendarBackupEnabled())
    {
      this.calendarCheckBox = ((CheckBox)dialog.findViewById(R.id.cb_select_data_calendar));

      ((RelativeLayout)dialog.findViewById(R.id.rl_bkup_data_calendar)).setVisibility(0);
      if (backupData.getMediaSize(2) > 0)
      {
        this.calendarCheckBox.setOnCheckedChangeListener(this);
        if (BackupController2.backupSelection[1] == 1)
          this.calendarCheckBox.setChecked(true);
        else
          this.calendarCheckBox.setChecked(false);
      }
      else
      {
        this.calendarCheckBox.setEnabled(false);
      }

    }

    if (backupData.isPictureBackupEnabled())
    {
      this.pictureCheckBox = ((CheckBox)dialog.findViewById(R.id.cb_select_data_picture));

      ((RelativeLayout)dialog.findViewById(R.id.rl_bkup_data_picture)).setVisibility(0);
      if (backupData.getMediaSize(4) > 0)
      {
        this.pictureCheckBox.setOnCheckedChangeListener(this);
        if (BackupController2.backupSelection[3] == 1)
          this.pictureCheckBox.setChecked(true);
        else
          this.pictureCheckBox.setChecked(false);
      }
      else
      {
        this.pictureCheckBox.setEnabled(false);
      }

    }

    if (backupData.isMusicBackupEnabled())
    {
      this.musicCheckBox = ((CheckBox)dialog.findViewById(R.id.cb_select_data_music));

      ((RelativeLayout)dialog.findViewById(R.id.rl_bkup_data_music)).setVisibility(0);
      if (backupData.getMediaSize(5) > 0)
      {
        this.musicCheckBox.setOnCheckedChangeListener(this);
        if (BackupController2.backupSelection[4] == 1)
          this.musicCheckBox.setChecked(true);
        else
          this.musicCheckBox.setChecked(false);
      }
      else
      {
        this.musicCheckBox.setEnabled(false);
      }

    }

    if (backupData.isVideoBackupEnabled())
    {
      this.videosCheckBox = ((CheckBox)dialog.findViewById(R.id.cb_select_data_videos));

      ((RelativeLayout)dialog.findViewById(R.id.rl_bkup_data_videos)).setVisibility(0);
      if (backupData.getMediaSize(6) > 0)
      {
        this.videosCheckBox.setOnCheckedChangeListener(this);
        if (BackupController2.backupSelection[5] == 1)
          this.videosCheckBox.setChecked(true);
        else
          this.videosCheckBox.setChecked(false);
      }
      else
      {
        this.videosCheckBox.setEnabled(false);
      }

    }

    // The action button serves both restore and delete; its label comes from actionText and its
    // behaviour from deleteMode.
    this.backupButton = ((Button)dialog.findViewById(R.id.btn_bkup_action));
    this.backupButton.setText(this.actionText);
    this.backupButton.setOnClickListener(this);

    this.cancelButton = ((Button)dialog.findViewById(R.id.btn_bkup_cancel));
    this.cancelButton.setOnClickListener(this);

    return dialog;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps backupData and deleteMode across configuration changes, since
    // they are held only in fields and are not saved to the Bundle.
    setRetainInstance(true);

    // preselect every data type that has something stored
    if (backupData.getMediaSize(1) > 0)
      BackupController2.backupSelection[0] = 1;
    else
      BackupController2.backupSelection[0] = 0;

    if (backupData.getMediaSize(2) > 0)
      BackupController2.backupSelection[1] = 1;
    else
      BackupController2.backupSelection[1] = 0;

    // Without a ready device, slot 2 is cleared even when SMS data exists, so SMS is never
    // preselected.
    if ((DeviceState.getInstance().isReady()) && (backupData.getMediaSize(3) > 0))
      BackupController2.backupSelection[2] = 1;
    else
      BackupController2.backupSelection[2] = 0;

    if (backupData.getMediaSize(4) > 0)
      BackupController2.backupSelection[3] = 1;
    else
      BackupController2.backupSelection[3] = 0;

    if (backupData.getMediaSize(5) > 0)
      BackupController2.backupSelection[4] = 1;
    else
      BackupController2.backupSelection[4] = 0;

    if (backupData.getMediaSize(6) > 0)
      BackupController2.backupSelection[5] = 1;
    else
      BackupController2.backupSelection[5] = 0;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    CheckBox checkBox = null;

    // Only CheckBoxes register this listener in this class, so checkBox is non-null in every
    // branch below.
    if ((buttonView instanceof CheckBox)) {
      checkBox = (CheckBox)buttonView;
    }
    int id = buttonView.getId();

    // Each branch copies the box state into the slot that onCreate used for that category. For
    // example, unchecking calendar sets slot 1 to 0.
    if (id == R.id.cb_select_data_contacts) {
      if (checkBox.isChecked()) {
        BackupController2.backupSelection[0] = 1;
      }
      else
      {
        BackupController2.backupSelection[0] = 0;
      }
    }
    else if (id == R.id.cb_select_data_calendar) {
      if (checkBox.isChecked()) {
        BackupController2.backupSelection[1] = 1;
      }
      else
      {
        BackupController2.backupSelection[1] = 0;
      }
    }
    else if (id == R.id.cb_select_data_sms) {
      if (checkBox.isChecked()) {
        BackupController2.backupSelection[2] = 1;
      }
      else
      {
        BackupController2.backupSelection[2] = 0;
      }
    }
    else if (id == R.id.cb_select_data_picture) {
      if (checkBox.isChecked()) {
        BackupController2.backupSelection[3] = 1;
      }
      else
      {
        BackupController2.backupSelection[3] = 0;
      }
    }
    else if (id == R.id.cb_select_data_music) {
      if (checkBox.isChecked()) {
        BackupController2.backupSelection[4] = 1;
      }
      else
      {
        BackupController2.backupSelection[4] = 0;
      }
    }
    else if (id == R.id.cb_select_data_videos) {
      if (checkBox.isChecked()) {
        BackupController2.backupSelection[5] = 1;
      }
      else
      {
        BackupController2.backupSelection[5] = 0;
      }
    }
  }

  @Override
  public final void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.btn_bkup_action) {
      // Both branches scan the whole static array and stop at the first 1. Example: flags
      // {0,0,1,0,0,0} stop at i = 2, close the dialog, then start the operation. All zeros show a
      // toast, and the dialog stays open for another choice.
      if (this.deleteMode)
      {
        // The controller gets the current activity and the session handler. It is built before the
        // scan, even when the scan finds nothing to delete.
        BackupController2 backupController = new BackupController2(getActivity(), this.backupSession, this.backupSession.getHandler());

        for (int i = 0; i < BackupController2.backupSelection.length; i += 1) {
          if (BackupController2.backupSelection[i] == 1)
          {
            this.deleteSelected = true;
            break;
          }
        }

        if (this.deleteSelected)
        {
          // The dialog is dismissed before the controller call, so it is already closing when the
          // delete starts.
          getDialog().dismiss();
          backupController.executeDelete();
        }
        else
        {
          UiHelpers.showCenteredToast(getString(R.string.msg_bkup_data_not_selected_for_delete), 0);
        }

      }
      else
      {
        // The restore path mirrors the delete path. It uses restoreSelected and the restore toast
        // text.
        BackupController2 backupController = new BackupController2(getActivity(), this.backupSession, this.backupSession.getHandler());

        for (int i = 0; i < BackupController2.backupSelection.length; i += 1) {
          if (BackupController2.backupSelection[i] == 1)
          {
            this.restoreSelected = true;
            break;
          }
        }

        if (this.restoreSelected)
        {
          getDialog().dismiss();
          backupController.executeRestore();
        }
        else
        {
          UiHelpers.showCenteredToast(getString(R.string.msg_bkup_data_not_selected_for_restore), 0);
        }
      }

    }
    else if (id == R.id.btn_bkup_cancel)
      getDialog().dismiss();
  }

  @Override
  public final void onDestroyView()
  {
    // keep the retained dialog from being dismissed on configuration change
    if ((getDialog() != null) && (getRetainInstance()))
    {
      // Clearing these before super.onDestroyView means the dialog's dismissal during view
      // teardown sends no dismiss message or callback.
      getDialog().setDismissMessage(null);
      getDialog().setOnDismissListener(null);
    }
    super.onDestroyView();
  }
}
