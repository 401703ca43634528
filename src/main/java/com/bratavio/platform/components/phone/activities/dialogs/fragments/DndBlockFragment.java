/*
 * Shows a full do-not-disturb block/unblock dialog with cancel, block and unblock buttons, and
 * drives a chain of child dialogs that all report back through onActivityResult2 by request code.
 * A block or unblock click first checks readiness, then shows either a network error or a
 * confirmation dialog. A confirmed choice builds the message text into traiMessage. The code then
 * either asks the user to pick a SIM or goes straight to SendMessageFragment. The SIM pick result
 * sets selectedSim and then sends the stored text, so traiMessage must already be set when that
 * result arrives.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import android.widget.Button;
import com.bratavio.platform.status.StatusChecker;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DndBlockFragment extends BaseDialogFragment implements View.OnClickListener {
    private Button cancelButton;
    private Button blockButton;
    private Button unblockButton;
    /**
     * Kept as a field because the SIM selection result arrives in a later callback and reuses the
     * text built when the block or unblock confirmation returned; it stays null until one of those
     * confirmations succeeds.
     */
    StringBuilder traiMessage = null;

    /**
     * These four request codes are used as switch case labels in onActivityResult2, so they must
     * stay final, initialised constants with distinct values.
     */
    private final int requestBlock = 0;
    private final int requestUnblock = 1;
    private final int requestConfirm = 2;
    private final int requestSim = 3;

    /**
     * Joins the start heading and the option text in the block message.
     */
    private final String separator = " ";

    /**
     * Starts at the primary slot and is changed only by a SIM selection result, so a later send
     * without the picker reuses the last chosen slot.
     */
    private int selectedSim = DeviceInfo.primarySlot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle arguments) {
        View contentView = inflater.inflate(
                R.layout.phone_dlg_frg_dnd_fully_block, container, false);

        setTitle(getString(R.string.phone_lbl_dnd_fully_block_title));

        // All three buttons share this fragment as listener; onClick tells them apart by view id.
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        blockButton = (Button) contentView.findViewById(R.id.btnBlock);
        blockButton.setOnClickListener(this);
        unblockButton = (Button) contentView.findViewById(R.id.btnUnblock);
        unblockButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the host activity closes if the DnD service group was
        // disabled while the dialog was hidden; the null check avoids finishing when the fragment
        // is detached.
        if (!BrataVioApp.getInstance().getActivityTracker()
                .isServiceGroupEnabled(R.array.service_group_dnd)
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Hands resource ids, the destination number string and the text to SendMessageFragment.
     * selectedSim is read at call time, so callers must set it first. The child dialog's result
     * comes back under requestConfirm.
     */
    private void sendTraiMessage(String msgToBeSent) {

        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", R.string.phone_msg_dnd_register_trai_information_title);
        bundle.putInt("SUCCESS_MESSAGE", R.string.phone_msg_dnd_register_trai_send_successfully_information);
        bundle.putInt("FAILURE_MESSAGE", R.string.phone_msg_dnd_register_trai_sending_failed_information);
        bundle.putString("MESSAGE", AppResources.getStringRes(R.string.phone_msg_dnd_register_trai_number));
        bundle.putString("MESSAGE_TO_BE_SENT", msgToBeSent);
        bundle.putInt("SELECTED_SIM", selectedSim);
        Fragment frg = Fragment.instantiate(getActivity(),
                SendMessageFragment.class.getName(), bundle);
        frg.setTargetFragment(this, requestConfirm);
        showDialog(frg);
    }

    /**
     * Always offers exactly two entries, index 0 for the primary slot and index 1 for the
     * secondary, matching the requestSim handling below; the primary is preselected.
     */
    private void showSimSelection() {
        List<String> simOperatorName = new ArrayList();
        ArrayList<String> subTextArray = new ArrayList();
        String simText = AppResources.getStringRes(R.string.phone_lbl_sim);

        simOperatorName.add(DeviceInfo.getInstance().getOperatorName(DeviceInfo.primarySlot));
        subTextArray.add(simText + "1");

        simOperatorName.add(DeviceInfo.getInstance().getOperatorName(DeviceInfo.secondarySlot));
        subTextArray.add(simText + "2");

        Bundle bundleEvent = new Bundle();
        bundleEvent.putString("TITLE_TEXT", getString(R.string.phone_lbl_select_sim_title));
        bundleEvent.putBoolean("DUAL_TEXT_ADDED", true);
        // The cast holds because simOperatorName was created as an ArrayList.
        bundleEvent.putStringArrayList("EXTRAS", (ArrayList<String>) simOperatorName);
        bundleEvent.putStringArrayList("SUB_EXTRAS", subTextArray);
        bundleEvent.putInt("DEFAULT_CHECKED_ITEM", 0);

        Fragment frg = Fragment.instantiate(getActivity(), SimSelectFragment.class.getName(), bundleEvent);
        frg.setTargetFragment(this, requestSim);
        showDialog(frg);
    }

    /**
     * No target fragment is set, so this dialog's result never reaches onActivityResult2.
     */
    private void showNetworkError() {
        ResultDialogFragment dialogFragment = new ResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("titleid",
                R.string.phone_title_dnd_network_error);
        bundle.putInt("errormessageid",
                R.string.phone_msg_dnd_network_error_information);
        bundle.putInt("erroriconid",
                R.drawable.phone_ic_error_msg);
        bundle.putInt("errordetails", -1);
        bundle.putInt("buttoncenterlabelid",
                R.string.phone_btn_dnd_try_again);
        dialogFragment.setArguments(bundle);
        showDialog(dialogFragment);
    }

    /**
     * The request code passed here decides whether a confirmed dialog takes the block or the
     * unblock branch below.
     */
    private void showConfirmationDialog(int ResourceId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE_RES_ID",
                R.string.phone_dlg_title_confirmation);
        bundle.putInt("MESSAGE_RESOURCE_ID",
                ResourceId);
        Fragment frg = Fragment.instantiate(getActivity(),
                ConfirmationDialogFragment.class.getName(), bundle);
        frg.setTargetFragment(this, requestCode);
        showDialog(frg);
    }

    @Override
    public final void onActivityResult2(int requestCode, int resultCode,
            Intent data) {

        switch (requestCode) {
        case requestUnblock:

            switch (resultCode) {
            case Activity.RESULT_OK:

                TelephonyManager tm = (TelephonyManager) BrataVioApp
                        .getInstance().getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                boolean validNumber = false;
                // Only GSM phones compare the network operator code against the resource list;
                // other phone types keep validNumber false and therefore get the stop 0 heading.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    String regionSpecificString = tm.getNetworkOperator();
                    List<String> stopZeroNumbers = Arrays.asList(AppResources
                            .getStringArray2(R.array.phone_dnd_stop_0_mcc_mnc));
                    validNumber = stopZeroNumbers.contains(regionSpecificString);
                }
                // Operators in the list get the plain stop heading, all others the "stop 0" heading
                String unregisterHeading = validNumber ? AppResources
                        .getStringRes(
                                R.string.phone_msg_dnd_register_trai_stop_heading)
                        : AppResources
                                .getStringRes(R.string.phone_msg_dnd_register_trai_stop_0_heading);

                traiMessage = new StringBuilder(unregisterHeading);
                // The SIM picker is shown only when the device identity is valid and the
                // manufacturer differs from the constant; otherwise the text is sent at once with
                // the current selectedSim.
                if (DeviceUtils.isDeviceIdentityValid() && !android.os.Build.MANUFACTURER.equals(DeviceInfo.MICROMAX_MANUFACTURER)) {
                    showSimSelection();
                } else {
                    sendTraiMessage(((traiMessage.toString())));
                }

                // The analytics event is sent whichever path was taken above, without waiting for
                // the message dialog's result.
                AnalyticsTracker
                .getInstance()
                .sendEvent(
                        "SetPrivacy",
                        "Clicked",
                        getString(R.string.phone_ga_dnd_event_unblock_fully_preference));
                break;
            case Activity.RESULT_CANCELED:
                // Do nothing
                break;
            }
            break;

        case requestBlock:

            switch (resultCode) {
            case Activity.RESULT_OK:

                // Builds the start heading, a space and the option zero text, for example "<start
                // heading> <option zero>".
                traiMessage = new StringBuilder(
                        AppResources
                                .getStringRes(R.string.phone_msg_dnd_register_trai_start_heading));
                traiMessage.append(separator
                        + AppResources
                                .getStringRes(R.string.phone_msg_dnd_register_trai_option_zero));
                if (DeviceUtils.isDeviceIdentityValid() && !android.os.Build.MANUFACTURER.equals(DeviceInfo.MICROMAX_MANUFACTURER)) {
                    showSimSelection();
                } else {
                    sendTraiMessage(traiMessage.toString());
                }
                AnalyticsTracker
                        .getInstance()
                        .sendEvent(
                                "SetPrivacy",
                                "Clicked",
                                getString(R.string.phone_ga_dnd_event_block_fully_preference));

                break;
            case Activity.RESULT_CANCELED:
                // Do nothing
                break;
            }
            break;

        case requestConfirm:
            switch (resultCode) {
            // A successful send only clears the busy state; a cancelled send changes nothing.
            case Activity.RESULT_OK:
                setBusy(false);
                break;
            case Activity.RESULT_CANCELED:
                // Do nothing
                break;
            }
            break;

        case requestSim:
            switch (resultCode) {
            case Activity.RESULT_OK:
                // On RESULT_OK the picker is expected to return an intent whose extras hold
                // SELECTED_POSITION.
                Bundle bundle = data.getExtras();
                // Position 0 maps to the primary slot and any other position, for example 1, to
                // the secondary slot.
                if (bundle.getInt("SELECTED_POSITION") != 0) {
                    selectedSim = DeviceInfo.secondarySlot;
                } else {
                    selectedSim = DeviceInfo.primarySlot;
                }
                // Sends the text stored by the earlier block or unblock branch, now with the
                // chosen slot.
                sendTraiMessage(traiMessage.toString());
                break;

            case Activity.RESULT_CANCELED:
                // Do nothing
                break;
            }
            break;

        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnCancel) {
            // Cancel only clears the busy state here.
            setBusy(false);

        } else if (viewId == R.id.btnBlock) {
            boolean isBlackListPresent = StatusChecker.isReady();
            // The error appears only when both the platform check and StatusChecker report not
            // ready; if either one is ready, the flow continues to the confirmation dialog.
            if (!DeviceUtils.isPlatformReady() && !isBlackListPresent) {
                showNetworkError();
            } else {

                showConfirmationDialog(
                        R.string.phone_msg_dnd_register_trai_block_sms_call,
                        requestBlock);
            }

        } else if (viewId == R.id.btnUnblock) {
            boolean isBlackListPresent = StatusChecker.isReady();
            // Same readiness rule as for block, but a confirmation returns under requestUnblock.
            if (!DeviceUtils.isPlatformReady() && !isBlackListPresent) {
                showNetworkError();
            } else {
                showConfirmationDialog(
                        R.string.phone_msg_dnd_register_trai_unblock_sms_call,
                        requestUnblock);
            }
        }
    }

}
