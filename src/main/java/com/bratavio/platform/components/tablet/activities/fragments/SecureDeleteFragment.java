/*
 * Lets the user pick which personal data to erase (contacts, calendar, SMS, SD card) and how
 * strong the wipe should be, then leads them through protection and confirmation dialogs before
 * running the erase in a background DataWipeTask. Tapping delete copies the four checkbox states
 * into fields and opens a password dialog, an SMS/contacts warning or the final delete
 * confirmation. collapse and hide continue that sequence, and confirmRequired records which
 * confirmation step comes next. onFailed stores the task's result in pendingResult, and a summary
 * dialog shows it once the fragment is resumed.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.settings.DataWipeTask;
import com.bratavio.platform.components.phone.activities.settings.PersonalDataEraser;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;
import com.bratavio.platform.components.tablet.activities.backup.RadioButtonBinder;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.tools.update.ConfirmDialogFragment2;
import com.bratavio.platform.tools.update.PasswordProtectionDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as the click, radio-group, dialog-key and FileCallback listener for its own screen, so all
 * UI events and wipe results come back to this one instance.
 */
public class SecureDeleteFragment extends FragmentHooks implements DialogInterface.OnKeyListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, FileCallback {
    // 256 = one pass, 257 = multi pass, 258 = DoD
    private int wipeMode = 256;
    /**
     * Every later view lookup goes through this layout, so any method that reads checkboxes relies
     * on onCreateView having run first.
     */
    private View rootView;
    /**
     * Handed to each DataWipeTask created in hide; the same instance is reused for every wipe.
     */
    private PersonalDataEraser wipeHelper = new PersonalDataEraser();
    /**
     * Progress dialog shown while a wipe runs and dismissed in onFailed.
     */
    private ProgressDialogFragment helpAboutHelper = new ProgressDialogFragment();
    private TextView deleteDescView;
    private Button deleteButton;
    /**
     * Snapshot taken when delete is tapped. resetCheckBoxes does not clear these fields, so
     * showWipeResult still knows which items were requested after the visible checkboxes have been
     * unticked.
     */
    boolean contactsChecked, calendarChecked, sdCardChecked, smsChecked;
    /**
     * Holds the last wipe result until the fragment can display it; showWipeResult also reads its
     * sent flag from here.
     */
    MessageData pendingResult = null;
    /**
     * Non-null from the moment hide starts a wipe until showWipeResult clears it, which stops
     * onPause and onResume from showing the same result twice.
     */
    private DataWipeTask wipeTask;
    /**
     * Set in onCreateView and cast to TabletMenuActivity for the license toast, so the host
     * activity must be of that type.
     */
    private FragmentActivity activity;
    /**
     * True means the next step may be the SMS/contacts warning; false means the warning has just
     * been shown and the delete confirmation comes next.
     */
    private boolean confirmRequired = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and rootView stays
        // unset.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.tablet_tools_personal_data, container, false);

        // The SMS row is offered only when DeviceState reports ready; otherwise it is removed from
        // the layout entirely.
        if ((DeviceState.getInstance()).isReady()) {
            rootView.findViewById(R.id.rl_tools_sms).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_tools_sms).setVisibility(View.GONE);
        }
        // The binder receives this fragment, which implements RadioGroup.OnCheckedChangeListener;
        // onCheckedChanged turns the chosen button into a wipeMode value.
        RadioButtonBinder binder = new RadioButtonBinder(this);
        binder.bind((RadioButton) rootView.findViewById(R.id.rb_dod));
        binder.bind((RadioButton) rootView.findViewById(R.id.rb_one_pass));
        binder.bind((RadioButton) rootView.findViewById(R.id.rb_multi_pass));

        // The button is kept in a field so that hide can disable it during a wipe and onFailed can
        // enable it again.
        deleteButton = (Button) rootView.findViewById(R.id.btn_secure_delete);
        deleteButton.setOnClickListener(this);
        rootView.findViewById(R.id.rl_tools_contacts).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tools_calendar).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tools_sdcard).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tools_sms).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tools_Dod).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tools_onePass).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tools_multiPass).setOnClickListener(this);
        deleteDescView = (TextView) rootView.findViewById(R.id.tv_tools_delete_desc);

        activity = getActivity();

        LicenseManager4 licenseManager = BrataVioApp.getInstance().getLicenseManager();

        // Without a product key, the whole personal-data group is disabled and a license toast is
        // shown, unless hasFlagOne is true and the status code equals 2012.
        if (!licenseManager.getProductKey()) {
            if (!licenseManager.hasFlagOne() ||
                    licenseManager.getLicenseStatusCode() != 2012) {
                ((TabletMenuActivity) activity).showLicenseToast(licenseManager.getLicenseStatusCode());
                UiHelpers.setViewGroupEnabled((RelativeLayout)rootView.findViewById(R.id.rl_parent_remove_personal_data), false);
            }
        }
        // Retaining the instance keeps wipeTask, pendingResult and the checkbox snapshot across
        // activity recreation while a wipe runs.
        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id sets both the mode code and the matching description. An unknown id leaves
        // both unchanged.
        if (checkedId == R.id.rb_dod) {
            wipeMode = 258;
            deleteDescView.setText(R.string.msg_toolsDodDesc);
            return;
        }
        if (checkedId == R.id.rb_one_pass) {
            wipeMode = 256;
            deleteDescView.setText(R.string.msg_toolsOnePassDesc);
            return;
        }
        if (checkedId == R.id.rb_multi_pass) {
            wipeMode = 257;
            deleteDescView.setText(R.string.msg_toolsMultiPassDesc);
            return;
        }
    }

    @Override
    public void onClick(View v) {

        CheckBox checkBox;

        // Never changes, so every row tap below that sets a state sets it to true.
        boolean isChecked = true;
        boolean canDelete = false;
        // Radio buttons are looked up on each click because the radio-row branches toggle them
        // directly.
        RadioButton dodButton = (RadioButton) rootView.findViewById(R.id.rb_dod);
        RadioButton onePassButton = (RadioButton) rootView.findViewById(R.id.rb_one_pass);
        RadioButton multiPassButton = (RadioButton) rootView.findViewById(R.id.rb_multi_pass);

        int id = v.getId();
        if (id == R.id.btn_secure_delete) {

            // The order here does not matter: the values are only stored as fields for the gating
            // below and for later use by collapse and showWipeResult.
            contactsChecked = ((CheckBox)rootView.findViewById(R.id.cb_contacts)).isChecked();
            calendarChecked = ((CheckBox)rootView.findViewById(R.id.cb_calendar)).isChecked();
            smsChecked = ((CheckBox)rootView.findViewById(R.id.cb_sms)).isChecked();
            sdCardChecked = ((CheckBox)rootView.findViewById(R.id.cb_sd_card)).isChecked();


            if (contactsChecked || calendarChecked || smsChecked || sdCardChecked) canDelete = true;

            // With nothing ticked, the toast is the only outcome and no dialog opens.
            if (!canDelete) {
                UiHelpers.showCenteredToastById(R.string.msg_tools_delete_error, Toast.LENGTH_SHORT);
            }

            if (canDelete) {
                AntiTheftController atCtrl = new AntiTheftController();
                AppPrefs prefs = new AppPrefs();

                // An active SIM change alert takes precedence over the app password. Only when
                // neither applies does the flow go straight to a confirmation dialog.
                if (atCtrl.isSimChangeAlertOn()) {
                    ConfirmDialogFragment2 dialogTab = new ConfirmDialogFragment2();
                    dialogTab.enableGeneralPasswordMode();
                    dialogTab.setDetailsLayoutId();
                    dialogTab.show(getActivity().getSupportFragmentManager(), "dlgAtSettingsProtectedPassword");
                } else if (prefs.isPasswordSet() && prefs.isPasswordEnabled()) {
                    PasswordProtectionDialog dialogTab= new PasswordProtectionDialog();
                    dialogTab.enableGeneralPasswordMode();
                    dialogTab.setDetailsLayoutId();
                    dialogTab.show(getActivity().getSupportFragmentManager(), "dlgSettingsProtection");
                } else {
                    // The SMS/contacts warning is shown only when the device is ready,
                    // confirmRequired is still true and contacts or SMS is ticked. For example,
                    // ticking only the SD card skips straight to the delete confirmation.
                    if ((DeviceState.getInstance()).isReady()) {
                        if(confirmRequired&&(contactsChecked||smsChecked)){
                            showSimFoundDialog();
                        }else{
                            showDeleteConfirmDialog();
                        }
                    }  else {
                        showDeleteConfirmDialog();
                    }
                }
            }
        } else if (id == R.id.rl_tools_calendar) {
            // The lookup is scoped to the tapped row, so each checkbox must sit inside its row
            // layout. A tap flips the current state.
            checkBox = (CheckBox) v.findViewById(R.id.cb_calendar);
            boolean calCheckBoxStatus = checkBox.isChecked();
            checkBox.setChecked(!calCheckBoxStatus);
        } else if (id == R.id.rl_tools_contacts) {
            checkBox = (CheckBox) v.findViewById(R.id.cb_contacts);
            boolean contactsCheckBoxStatus = checkBox.isChecked();
            checkBox.setChecked(contactsCheckBoxStatus ? false : isChecked);
        } else if (id == R.id.rl_tools_sms) {
            checkBox = (CheckBox) v.findViewById(R.id.cb_sms);
            boolean smsCheckBoxStatus = checkBox.isChecked();
            checkBox.setChecked(smsCheckBoxStatus ? false : isChecked);
        } else if (id == R.id.rl_tools_sdcard) {
            checkBox = (CheckBox) v.findViewById(R.id.cb_sd_card);
            boolean SDCardCheckBoxStatus = checkBox.isChecked();
            checkBox.setChecked(SDCardCheckBoxStatus ? false : isChecked);
        } else if (id == R.id.rl_tools_Dod) {
            // A radio row only ever checks its button and never unchecks it, so tapping an already
            // selected mode does nothing.
            if (!dodButton.isChecked()) {
                boolean rbDodStatus = dodButton.isChecked();
                dodButton.setChecked(rbDodStatus ? false : isChecked);
            }
        } else if (id == R.id.rl_tools_onePass) {
            if (!onePassButton.isChecked()) {
                boolean rbOpassStatus = onePassButton.isChecked();
                onePassButton.setChecked(rbOpassStatus ? false : isChecked);
            }
        } else if (id == R.id.rl_tools_multiPass) {
            if (!multiPassButton.isChecked()) {
                boolean rbMpassStatus = multiPassButton.isChecked();
                multiPassButton.setChecked(rbMpassStatus ? false : isChecked);
            }
        }
    }

    private void showSimFoundDialog(){
        // Cleared before showing so that the next hide call opens the delete confirmation instead
        // of starting the wipe.
        confirmRequired=false;
        Activity activity=getActivity();
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.setTitle(activity.getString(R.string.title_dlg_confirm));
        confirmationDialog.setMessage(activity.getString(R.string.lbl_secure_delete_sim_found_dialog));
        // Both confirmation dialogs share this request id and tag, so the follow-up callback
        // cannot tell them apart; confirmRequired carries the distinction.
        confirmationDialog.setRequestId(R.id.fl_detailsLayout);
        confirmationDialog.setOkText(activity.getString(R.string.title_dialog_delete));
        confirmationDialog.setOkText(activity.getString(R.string.dlg_secure_delete_contine));
        confirmationDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
    }
    private void showDeleteConfirmDialog() {
        // Set back to true so that the hide call that follows this dialog starts the wipe.
        confirmRequired=true;
        Activity activity=getActivity();
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.setTitle(activity.getString(R.string.title_dlg_confirm));
        confirmationDialog.setMessage(activity.getString(R.string.dlg_secure_delete_confirmation_msg));
        confirmationDialog.setRequestId(R.id.fl_detailsLayout);
        confirmationDialog.setOkText(activity.getString(R.string.title_dialog_delete));
        confirmationDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
    }

    @Override
    public final void collapse() {
       // Repeats the same choice as the unprotected path in onClick, using the checkbox snapshot
       // taken when delete was tapped.
       if((DeviceState.getInstance()).isReady()&&confirmRequired&&(contactsChecked||smsChecked)){
            showSimFoundDialog();
        }else{
            showDeleteConfirmDialog();
        }
    }

    @Override
    public final void hide() {
        // With confirmRequired false, only the warning has been accepted so far, so the user still
        // has to pass the delete confirmation. With it true, the final confirmation was accepted
        // and the wipe starts.
        if(!confirmRequired){
            showDeleteConfirmDialog();
        }else{
            // Disabled so that a second wipe cannot be started while one is running.
            deleteButton.setEnabled(false);
            // Read fresh from the views in the fixed order contacts, SMS, calendar, SD card.
            // DataWipeTask receives the array by position.
            boolean [] checkedBox = new boolean[]{((CheckBox)rootView.findViewById(R.id.cb_contacts)).isChecked(),((CheckBox)rootView.findViewById(R.id.cb_sms)).isChecked(),((CheckBox)rootView.findViewById(R.id.cb_calendar)).isChecked(),((CheckBox)rootView.findViewById(R.id.cb_sd_card)).isChecked()};
            wipeTask = new DataWipeTask(Objects.requireNonNull(wipeHelper), this, checkedBox, wipeMode);
            helpAboutHelper.show(getString(R.string.msg_please_wait), false);
            helpAboutHelper.show(getActivity());
            wipeTask.execute();
        }
    }

    @Override
    public final void onComplete(MessageData result) {

    }

    @Override
    public final void notifyChanged() {
        // After the base handling, every checkbox is cleared and the confirmation sequence starts
        // over.
        super.notifyChanged();
        resetCheckBoxes();
    }

    private void resetCheckBoxes() {
        // Resets the sequence so that a later deletion shows the SMS/contacts warning again when
        // it applies.
        confirmRequired=true;
        ((CheckBox)rootView.findViewById(R.id.cb_contacts)).setChecked(false);
        ((CheckBox)rootView.findViewById(R.id.cb_sms)).setChecked(false);
        ((CheckBox)rootView.findViewById(R.id.cb_calendar)).setChecked(false);
        ((CheckBox)rootView.findViewById(R.id.cb_sd_card)).setChecked(false);
    }

    // Swallows every key while the dialog is shown
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public final void onFailed(MessageData result) {
        // Restores the screen to its idle state before reporting: the button is re-enabled, the
        // progress dialog is gone and the checkboxes are cleared.
        confirmRequired=true;
        deleteButton.setEnabled(true);
        helpAboutHelper.dismiss();
        resetCheckBoxes();
        pendingResult = result;
        // When the fragment is not resumed, the result stays in pendingResult for onResume or
        // onPause to show once the task reports FINISHED.
        if (isResumed()) showWipeResult(pendingResult);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Showing the result here also clears wipeTask, so the following onResume will not show it
        // again.
        if (wipeTask!= null && wipeTask.getStatus() == AsyncTask.Status.FINISHED) {
            showWipeResult(pendingResult);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wipeTask!=null && wipeTask.getStatus() == AsyncTask.Status.FINISHED) {
            showWipeResult(pendingResult);
        }
    }

    // Result codes per item: 1 = wiped, 0 = no data, -1 = failed
    private void showWipeResult(MessageData result) {
        // Each ticked item lands in one of three lists according to its code: contacts in arg1,
        // SMS in arg2, calendar in flags, SD card in extra. An item that was not ticked, or has
        // any other code, is left out.
        final String c = ",";
        String success = "";
        String failed = "";
        String loc_failed = "";
        if (contactsChecked) {
            switch (result.arg1) {
                case 0:
                    loc_failed += c + " " + getString(R.string.lbl_contacts);
                    break;
                case 1:
                    success += c + " " + getString(R.string.lbl_contacts);
                    break;
                case -1:
                    failed += c + " " + getString(R.string.lbl_contacts);
                    break;
                default:
                    break;
            }
        }

        if (smsChecked) {
            switch (result.arg2) {
                case 0:
                    loc_failed += c + " " + getString(R.string.lbl_sms);
                    break;
                case 1:
                    success += c + " " + getString(R.string.lbl_sms);
                    break;
                case -1:
                    failed += c + " " + getString(R.string.lbl_sms);
                    break;
                default:
                    break;
            }
        }

        if (calendarChecked) {
            switch (result.flags) {
                case 0:
                    loc_failed += c + " " +getString(R.string.lbl_calander);
                    break;
                case 1:
                    success += c + " " + getString(R.string.lbl_calander);
                    break;
                case -1:
                    failed += c + " " + getString(R.string.lbl_calander);
                    break;
                default:
                    break;
            }
        }

        if (sdCardChecked) {

            switch (result.extra) {
                case 0:
                    loc_failed += c + " " +getString(R.string.lbl_sdcard);
                    break;
                case -1:
                    failed += c + " " +getString(R.string.lbl_sdcard);
                    break;
                case 1:
                    success += c + " " + getString(R.string.lbl_sdcard);
                    break;
                default:
                    break;
            }
        }

        // Every entry begins with ", ", so removing the first comma strips only the leading
        // separator. For example, contacts=1 and calendar=1 give ", contacts, calendar", which
        // becomes " contacts, calendar" and is appended to the success text.
        success = success.replaceFirst(c,"");
        failed = failed.replaceFirst(c,"");
        loc_failed = loc_failed.replaceFirst(c,"");

        // Messages appear in a fixed order: wiped, then no data, then failed. A list with nothing
        // in it still opens a dialog with an empty message.
        ArrayList<String> messages = new ArrayList<>();

        if (!success.equalsIgnoreCase(""))
            messages.add(getString(R.string.msg_at_secure_wipe_successfull) + success);

        if (!loc_failed.equalsIgnoreCase(""))
            messages.add(getString(R.string.msg_at_secure_wipe_no_data) + loc_failed);

        if (!failed.equalsIgnoreCase(""))
            messages.add(getString(R.string.msg_at_secure_wipe_failed) + failed);

        // Cleared here so that onPause and onResume stop treating the task as having a result to
        // show.
        wipeTask = null;

        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setMessage(android.text.TextUtils.join("\n", messages));
        // The cancel button depends on pendingResult rather than the result parameter; every
        // caller here passes the same object.
        if (pendingResult.sent) dialog.hideCancelButton();

        dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgSecureDeleteResult");

    }
}
