/*
 * Shows a dialog that tracks a secure wipe of up to five data categories (contacts, calendar,
 * messages, SD card, SIM data), driven by callbacks from a DataWipeTask. onCreate either starts a
 * new task with the selected flags and the chosen algorithm, or reattaches to the task already
 * held in PersonalDataEraser.progressListener and asks it to publish its step status again.
 * onStart shows one row per selected category and builds the ordered step labels. onComplete then
 * receives per-step results and progress updates, advancing the phase and the percent. onFailed
 * receives the final status and shows the outcome message, title and icon. The listener is cleared
 * in onDestroyView and set again in onStart.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment;
import com.bratavio.platform.components.phone.activities.settings.DataWipeTask;
import com.bratavio.platform.components.phone.activities.settings.PersonalDataEraser;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import java.util.Objects;

/**
 * Implements FileCallback so the wipe task reports step results (onComplete) and the final status
 * (onFailed) directly into this fragment.
 */
public final class SecureDeleteProgressFragment extends BaseDialogFragment implements DialogInterface.OnCancelListener,
        View.OnClickListener, FileCallback {

    private TextView mTvMessage = null;
    private ProgressBar mProgressBar = null;
    private TextView tvRebootRequired = null;
    /**
     * Either a newly started task or the one taken from the static
     * PersonalDataEraser.progressListener; it is used again when the fragment's view is rebuilt.
     */
    private DataWipeTask wipeTask;
    private final int BUTTON_BAR_ID = R.id.viewButtonBar;
    private final int PROGRESS_MAX = 100;
    private PersonalDataEraser wipeSession = new PersonalDataEraser();
    /**
     * Five flags in the order contacts, calendar, messages, SD card, SIM data; onStart reads all
     * five indexes outside the length check, so the array must not be null or shorter than five.
     */
    private boolean[] selected_result = null;
    /**
     * Set by showItemResult when a step returns 0; onFailed uses it with no_data_count to tell
     * "nothing to delete" from a real wipe.
     */
    private boolean isEmpty = false;
    private int no_data_count = 0;
    /**
     * -1 means no title was passed and the default "deleting" title is used; setTitleForStatus
     * later overwrites it with the outcome title.
     */
    private int window_resid = -1;
    // hold the current phase (position) of the secure deletion
    private int phase = 0;
    // number of data types selected for deletion
    private int length = 0;
    /**
     * Percent from 0 to 100, written back onto the progress bar in onStart after the view is
     * recreated.
     */
    private int mProgress = 0;
    /**
     * Set once onFailed has delivered the final status; it allows onCancel to report back and
     * stops onStart from replacing the result text.
     */
    private boolean mDeletionDone = false;
    /**
     * Labels of the selected steps packed from index 0 in step order, indexed by phase.
     */
    private String processMessage[];
    /**
     * Read with the Bundle default of 0 when the "chosenAlgo" key is absent.
     */
    private int choosedalgo;
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            selected_result = arguments.getBooleanArray("selectedDataArray");
            window_resid = arguments.getInt("titleId", -1);
            choosedalgo = arguments.getInt("chosenAlgo");
        }
        setStatusShown(false);
        // Keeps this instance and its fields across configuration changes, so progress and phase
        // survive rotation.
        setRetainInstance(true);
        Logger.log("DATA_WIPE", 1,
                "On Create...");
        // A non-null static listener means a wipe is already running; the fragment reuses it
        // instead of starting a second one and takes the step flags from the task, so its labels
        // match the task's steps.
        if (null == PersonalDataEraser.progressListener) {

            wipeTask = new DataWipeTask(Objects.requireNonNull(wipeSession), this, selected_result, choosedalgo);
            wipeTask.execute();
        } else {
            wipeTask = PersonalDataEraser.progressListener;
            wipeTask.setListener(this);
            selected_result = wipeTask.getSteps();
            // Asks the task to publish its step status to the newly attached listener.
            wipeTask.publishStepStatus();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phone_dlg_frg_secure_delete_progress, container);
        ((Button) v.findViewById(R.id.btnTryAgain)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.btnCancel)).setOnClickListener(this);
        mTvMessage = (TextView) v.findViewById(R.id.tvProgressMsg);
        tvRebootRequired = (TextView) v.findViewById(R.id.tvRebootRequired);
        return v;
    }

    @Override
    public void onStart() {
        Logger.log("DATA_WIPE", 1,
                "On Start...");
        super.onStart();
        int i = 0;
        if (window_resid != -1) {
            setTitle(window_resid);
        } else {
            setTitle(R.string.phone_title_secdel_deleting);
        }
        // Rows are shown or hidden only when exactly five flags were supplied.
        if (selected_result != null && selected_result.length == 5) {
            if (selected_result[0]) {
                // Contacts option in include in deletion
                getView().findViewById(R.id.viewContacts).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.seperatorContacts).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.viewContacts).setVisibility(View.GONE);
                getView().findViewById(R.id.seperatorContacts).setVisibility(View.GONE);
            }
            if (selected_result[1]) {
                getView().findViewById(R.id.viewCalendar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.seperatorCalendar).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.viewCalendar).setVisibility(View.GONE);
                getView().findViewById(R.id.seperatorCalendar).setVisibility(View.GONE);
            }
            if (selected_result[2]) {
                getView().findViewById(R.id.viewMessages).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.seperatorMessages).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.viewMessages).setVisibility(View.GONE);
                getView().findViewById(R.id.seperatorMessages).setVisibility(View.GONE);
            }
            if (selected_result[3]) {
                getView().findViewById(R.id.viewSdCard).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.seperatorSdCard).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.viewSdCard).setVisibility(View.GONE);
                getView().findViewById(R.id.seperatorSdCard).setVisibility(View.GONE);
            }
            if (selected_result[4]) {
                getView().findViewById(R.id.viewSimData).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.seperatorSimData).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.viewSimData).setVisibility(View.GONE);
                getView().findViewById(R.id.seperatorSimData).setVisibility(View.GONE);
            }
        }
        // Only the first `length` slots are filled and the rest stay null, which reset checks;
        // e.g. flags {true,false,true,false,true} give [contacts, messages, SIM data, null, null]
        // with length 3.
        processMessage = new String[selected_result.length];
        length = 0;
        if (selected_result[0]) {
            processMessage[i] = getString(R.string.phone_lbl_secdel_contacts);
            length++;
            i++;
        }
        if (selected_result[1]) {
            processMessage[i] = getString(R.string.phone_lbl_secdel_calendar);
            length++;
            i++;
        }
        if (selected_result[2]) {
            processMessage[i] = getString(R.string.phone_lbl_secdel_messages);
            length++;
            i++;
        }

        if (selected_result[3]) {
            processMessage[i] = getString(R.string.phone_lbl_secdel_prg_sdcard);
            length++;
            i++;
        }
        // No i++ here because this is the last slot that can be filled.
        if (selected_result[4]) {
            processMessage[i] = getString(R.string.phone_lbl_secdel_prg_sim_data);
            length++;
        }
        mProgressBar = (ProgressBar) getView().findViewById(R.id.pbProgress);
        mProgressBar.setMax(PROGRESS_MAX);
        mProgressBar.setProgress(mProgress);
        // Skipped once the wipe is done, so a restart does not overwrite the final result with a
        // "deleting" message.
        if (!mDeletionDone) {
            reset();
        }
        // Attach again after the view is rebuilt, since onDestroyView detached from the task.
        if (null != wipeTask) {
            wipeTask.setListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Both buttons set a result code and then reset the phase and clear the busy state; a
        // click from any other id still resets the phase and clears the busy state.
        int id = v.getId();
        if (id == R.id.btnTryAgain) {
            setResultCode(Activity.RESULT_OK);
        } else if (id == R.id.btnCancel) {
            setResultCode(Activity.RESULT_CANCELED);
        }
        phase = 0;
        setBusy(false);
    }

    /**
     * Shows "deleting <label>" for the current phase. Callers must keep phase below
     * processMessage.length, and a null slot past the selected steps leaves the text unchanged.
     */
    private void reset() {
        if (processMessage[phase] != null) {
            mTvMessage.setText(String.format(getString(R.string.phone_msg_secdel_deleting), processMessage[phase]));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel while the wipe is still running does nothing here; once the wipe is done, the
        // target fragment is told with result code 0, which equals Activity.RESULT_CANCELED.
        if (mDeletionDone) {
            ((BaseResultFragment) getTargetFragment()).onActivityResult2(getTargetRequestCode(), 0, null);
            setBusy(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the per-run state so a new dialog starts from phase 0 and 0 percent.
        phase = 0;
        mProgress = 0;
        isEmpty = false;
    }



    /**
     * Final callback for the whole wipe; msgData.flag is the overall success and the int fields
     * hold the per-category results.
     */
    @Override
    public void onFailed(MessageData msgData) {
        Logger.log("DATA_WIPE", 1,
                "contacts : "+msgData.arg1 +"| SMS : "+ msgData.arg2 +"| Calander : "+msgData.flags +
                        "| SdCard : "+ msgData.extra);
        Logger.log("DATA_WIPE", 1,
                "Final status : " + msgData.flag);
        setStatusShown(true);
        mDeletionDone = true;
        // The retry/cancel button bar appears only when the wipe did not succeed.
        if (msgData.flag == false) {
            getView().findViewById(R.id.viewButtonBar).setVisibility(View.VISIBLE);
        }
        if (mDeletionDone) {
            mProgressBar.setProgress(PROGRESS_MAX);
            mProgress = 100;
        }
         // True when every selected step reported no data; e.g. length 2 with both steps returning
         // 0 gives no_data_count 2 and the "no data" message, but if one returned 1 the count is 1
         // and the success branch runs.
         if (length == no_data_count && isEmpty) {

            // The deletion was started, but no data deleted, as media were empty
            mTvMessage.setText(getString(R.string.phone_msg_no_data_to_delete));
            setTitleForStatus(msgData.flag);

        } else {
            // This means that actual deletion was attempted

            if (msgData.flag == true && (msgData.sent) == true) {
                tvRebootRequired.setVisibility(View.VISIBLE);
            }
            if (msgData.flag == true) {

                mTvMessage.setText(getString(R.string.phone_msg_secdel_deletesuccess));
            } else {
                mTvMessage.setText(getString(R.string.phone_msg_secdel_deleteerror));
            }
            setTitleForStatus(msgData.flag);
            int res_id = 0;

            if (msgData.flag == true) {
                res_id = R.drawable.phone_ic_success_msg;
            } else {
                res_id = R.drawable.phone_ic_error_msg;
            }
            ((ImageView) getView().findViewById(R.id.ivStatus)).setImageResource(res_id);
        }
    }

    /**
     * Stores the id in window_resid as well as setting the title, so a later onStart shows the
     * outcome title rather than "deleting".
     */
    private void setTitleForStatus(boolean bStatus) {
        if (bStatus) {
            this.window_resid = R.string.phone_lbl_secdel_complete;
        } else {
            this.window_resid = R.string.phone_lbl_secdel_incomplete;
        }

        String windowTitle = getString(this.window_resid);
        setTitle(windowTitle);
    }

    @Override
    public void onComplete(MessageData msgData) {

        // Codes 100 to 500 are finished steps for contacts, calendar, messages, SD card and SIM
        // data, each reading its result from a different MessageData field; 600 is a progress-only
        // update.
        int operation = msgData.what;
        int inprogress = msgData.sequence;
        Logger.log("DATA_WIPE", 1,
                "Operation ID : " + operation);
        switch (operation) {

        case 100:
            showItemResult(R.id.ivStatusContacts, R.id.tvNodataContacts,msgData.arg1);
            break;

       
        case 200:
            showItemResult(R.id.ivStatusCalendar, R.id.tvNodataCalender,msgData.flags);
            break;

       
        case 300:
            showItemResult(R.id.ivStatusMessages, R.id.tvNodataMessages,msgData.arg2);
            break;

        case 400:
            showItemResult(R.id.ivStatusSdCard, R.id.tvNodataSdCard,msgData.extra);
            break;

        case 500:
            showItemResult(R.id.ivStatusSimData, R.id.tvNodataSimData,msgData.delayMs);
            break;
        case 600:
            // overall progress update, not a finished step
            mProgress = inprogress;
            Logger.log("DATA_WIPE", 1,
                    "update Progress : " + mProgress);
            break;
        }

        // Every code other than 600 counts as one finished step, including codes that match no
        // case.
        if (600 != msgData.what) {

            phase++;
            // The guard keeps reset within the label array after the last step.
            if (phase < processMessage.length) {
                reset();
            }
            // Integer percent, e.g. length 3 and phase 2 give 200 / 3 = 66; this needs length
            // above zero, that is, at least one selected step.
            mProgress = ((phase * 100) / length);
            // Pushes the computed percent back into the task.
            wipeTask.setProgress(mProgress);
            Logger.log("GENERAL", 1,
                    "Progress percent : " + mProgress + " Progress current : " + phase + "Length : " + length);

        }
        mProgressBar.setProgress(mProgress);
    }

    /**
     * A result of -1 shows a cross and 1 a tick; 0 means the category was empty, so the icon is
     * hidden, the "no data" text is shown and the empty counters are updated.
     */
    private void showItemResult(int imageId, int textID, int retval) {
        View view = getView();
        int res_id=0;
        Logger.log("DATA_WIPE", 1,"Result : " +  retval);
        ImageView ivStatus = (ImageView) view.findViewById(imageId);
        TextView tvNoData = (TextView) view.findViewById(textID);
        switch (retval) {
        case -1:
            res_id = R.drawable.phone_ic_cross;
            ivStatus.setImageResource(res_id);
            break;

        case 0:
            isEmpty = true;
            no_data_count++;
            ivStatus.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            break;

        case 1:
            res_id = R.drawable.phone_ic_correct;
            ivStatus.setImageResource(res_id);
            break;

        // Any other value leaves the row's icon unchanged.
        default:
            res_id = 0;
            break;
        }

    }

    @Override
    public void onDestroyView() {
        Logger.log("DATA_WIPE", 1,
                "On Destroy view");
        super.onDestroyView();
        // Detaches so the task no longer calls into a fragment whose views are gone until onStart
        // attaches again.
        if (null != wipeTask) {
            wipeTask.clearListener();
        }
    }

}
