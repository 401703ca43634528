/*
 * Shows the blocked-call and blocked-SMS history of one number, and lets the user unblock it,
 * delete it or report it. getTabs reads the number, name, counts and contact uid from the fragment
 * arguments, derives the read state and summary text, and builds a calls tab and, outside device
 * mode 4, an SMS tab, both sharing one argument bundle. onCreateView fills the header from those
 * fields and registers for provider events, which onEvent turns into UI-thread refreshes.
 * Unblocking, deleting and reporting open dialog fragments whose results come back through
 * onActivityResult2 keyed by request code. Reporting runs from the complain button through
 * confirmation (101), optional SIM choice (4) and message sending (3).
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.BlockedSeries;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.contacts.EmptyStringChecks;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.status.StatusChecker;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ResultDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SendMessageFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SimSelectFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.UnblockUnknownContactDialog;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.database.BlockedCallStore;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.ui.DndBlockedText;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.DateUtils2;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.StringUtils;

import java.util.ArrayList;

public class BlockedNumberDetailsFragment extends PhoneTabsFragment implements View.OnClickListener,
        MessageHandler {
    /**
     * Tab positions follow the order getTabs builds them, calls first and SMS second; in device
     * mode 4 only position 0 exists.
     */
    private static int TAB_CALLS = 0;
    private static int TAB_SMS = 1;
    /**
     * Time of the newest blocked call or SMS, chosen in onClick; it drives the three-day report
     * limit and the date in the complaint text.
     */
    private long latestTimestamp;
    private boolean canComplain;
    /**
     * 1 means the complaint is about calls and 2 about SMS; any other value makes
     * buildComplaintMessage return null.
     */
    private int complaintType;
    /**
     * Set by loadBlockedDetails and read only by onCreate's tab choice, together with entryCount.
     */
    private boolean numberRead;
    private int entryCount;
    private TextView countView;
    private TextView numberView;
    private View rootView;
    private Bundle tabArgs;
    String contactName;
    String phoneNumber;
    String contactUid;
    BlockedNumberLookup blockedNumberLookup = new BlockedNumberLookup();
    CallBlockManager callBlockManager = new CallBlockManager();
    int smsCount;
    int callCount;
    ImageView contactImage;
    /**
     * Localised unknown label, set in onCreateView; the static helpers compare the number and name
     * against it to pick a lookup key.
     */
    String unknownText;
    String toastMessage;
    SpannableStringBuilder summary;
    Bitmap contactPhoto;
    FrameLayout complainLayout;
    boolean unblockRequested = false;
    /**
     * Both are final and set to constants, so they can serve as switch labels in onActivityResult2
     * next to the literal codes 100 and 101.
     */
    private final int requestSendMessage = 3;
    private final int requestSimSelect = 4;
    /**
     * Stays on the primary slot unless the SIM chooser returns another position; passed as
     * SELECTED_SIM to the send dialog.
     */
    private int selectedSim = DeviceInfo.primarySlot;

    public BlockedNumberDetailsFragment() {
    }

    /**
     * Recounts the blocked calls of the number, or of the name when the number is unknown.
     */
    static void updateCallCount(BlockedNumberDetailsFragment fragment) {
        new CallBlockManager();
        // When the number is the unknown label, blocked calls are looked up by name instead; the
        // count is the length of the returned timestamp array. phoneNumber must be non-null, and
        // before onCreateView unknownText is null, so the number is always used then.
        if (!fragment.phoneNumber.equals(fragment.unknownText)) {
            fragment.callCount = CallBlockManager.getFormattedTimestamps(fragment.phoneNumber).length;
        } else {
            fragment.callCount = CallBlockManager.getFormattedTimestamps(fragment.contactName).length;
        }
    }

    /**
     * Recounts the blocked SMS of the number.
     */
    static void updateSmsCount(BlockedNumberDetailsFragment fragment) {
        new SmsBlocker();
        if (!fragment.phoneNumber.equals(fragment.unknownText)) {
            // A null entry list counts as zero SMS instead of throwing; the list is loaded again
            // to take its size.
            if (DatabaseHelper.loadEntries(fragment.phoneNumber) != null) {
                fragment.smsCount = DatabaseHelper.loadEntries(fragment.phoneNumber).size();
            } else {
                fragment.smsCount = 0;
            }
        } else if (DatabaseHelper.loadEntries(fragment.contactName) != null) {
            fragment.smsCount = DatabaseHelper.loadEntries(fragment.contactName).size();
        } else {
            fragment.smsCount = 0;
        }
    }

    /**
     * Unblocks the contact or number and shows the matching message.
     */
    static void unblockContact(BlockedNumberDetailsFragment fragment) {
        AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", "Unblock Blocked Number");
        // Replaces an unknown-label name with the number, so the title and later lookups by name
        // use the number.
        if (fragment.contactName.equals(fragment.unknownText)) {
            fragment.contactName = fragment.phoneNumber;
        }
        // Three paths: with a contact uid the entry is resolved and unblocked with 501 for a
        // series or 504 otherwise; a non-numeric number is unblocked with 502; a valid number
        // without uid uses 503 and then asks about the unknown contact.
        if (!StringUtils.isEmpty(fragment.contactUid)) {
            BlockEntry entry = DndBlockedText.resolveBlockedNumber(fragment.contactUid, fragment.phoneNumber);
            fragment.bindEntry(entry);
            if (entry instanceof BlockedSeries) {
                new BlockedNumberLookup().unblockNumber(fragment.contactUid, fragment.phoneNumber, 501);
            } else {
                new BlockedNumberLookup().unblockNumber(fragment.contactUid, fragment.phoneNumber, 504);
            }
            // bindEntry leaves toastMessage null when no entry resolved, so no toast appears then.
            if (!TextUtils.isEmpty(fragment.toastMessage)) {
                UiHelpers.showCenteredToast(fragment.toastMessage, 0);
            }
        } else if (!CodecUtil.isValidNumber(fragment.phoneNumber)) {
            String name = EmptyStringChecks.findContactLabel(fragment.phoneNumber);
            // The label falls back to the raw number when no contact label is found; format
            // ignores arguments its pattern does not reference.
            fragment.toastMessage = String.format(fragment.getString(R.string.phone_msg_dnd_unblock_non_numeric),
                    name == null ? fragment.phoneNumber : name, fragment.getResources());
            new BlockedNumberLookup().unblockNumber(fragment.contactUid, fragment.phoneNumber, 502);
            UiHelpers.showCenteredToast(fragment.toastMessage, 0);
        } else {
            fragment.unblockRequested = true;
            fragment.bindEntry(DndBlockedText.resolveBlockedNumber(fragment.contactUid, fragment.phoneNumber));
            new BlockedNumberLookup().unblockNumber(fragment.contactUid, fragment.phoneNumber, 503);
            if (!TextUtils.isEmpty(fragment.toastMessage)) {
                UiHelpers.showCenteredToast(fragment.toastMessage, 0);
            }
            new BlockedNumberLookup();
            // After the unblock the entry is looked up again and the toast text rebuilt from what
            // it now holds; the toast has already been shown above.
            fragment.bindEntry(BlockedNumberLookup.findEntry(fragment.phoneNumber));
            Fragment dialog = Fragment.instantiate(fragment.getActivity(), UnblockUnknownContactDialog.class.getName());
            Bundle bundle = new Bundle();
            bundle.putString("PhoneNumber", fragment.phoneNumber);
            dialog.setArguments(bundle);
            // Request code 100 routes the dialog's result to the case 100 branch of
            // onActivityResult2, which closes this screen.
            dialog.setTargetFragment(fragment, 100);
            fragment.showDialog(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle _Bn) {
        rootView = inflater.inflate(R.layout.phone_frg_tabbed_fragment_with_top_view, container, false);
        unknownText = BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_dnd_unknown);
        numberView = (TextView) rootView.findViewById(R.id.tvBlockedNo);
        // phoneNumber and contactPhoto must already be set from the arguments by getTabs, or the
        // header shows an empty number and the default icon.
        numberView.setText(phoneNumber);
        countView = (TextView) rootView.findViewById(R.id.tvBlockedCallsSmsCount);
        contactImage = (ImageView) rootView.findViewById(R.id.imgBlockedNumberThumbnail);


        if (contactPhoto != null) {
            contactImage.setImageBitmap(contactPhoto);
        } else {
            contactImage.setImageResource(R.drawable.phone_ic_default_user);
        }

        FrameLayout deleteButton = (FrameLayout) rootView.findViewById(R.id.flDeleteCustom);
        deleteButton.setOnClickListener(this);

        // complainLayout is looked up only when this is true, so every later use of complainLayout
        // is guarded by canComplain to avoid a null view.
        canComplain = StatusChecker.isReady();

        if (canComplain) {
            complainLayout = (FrameLayout) rootView.findViewById(R.id.flComplainCustom);
            complainLayout.setOnClickListener(this);
        }

        // Key 1000 must match the removeListener call in onDestroyView; events arrive in onEvent.
        ProviderHolder.getInstance().addListener(this, 1000);

        updateCountView();

        return rootView;
    }

    /**
     * Selects the tab shown first from the blocked call and SMS details.
     */
    @Override
    public void onCreate(Bundle _Bn) {
        super.onCreate(_Bn);

        // Outcomes: calls present and the number unread, no SMS, or no unread entries gives the
        // calls tab; calls present, read, with SMS and unread entries gives SMS; no calls but SMS
        // gives SMS; neither selects nothing. Example: callCount 2, smsCount 1, numberRead true,
        // entryCount 3 selects the SMS tab.
        if (callCount > 0) {
            if (!numberRead || smsCount <= 0 || entryCount <= 0) {
                selectTab(TAB_CALLS);
                return;
            }
        } else if (smsCount > 0) {
            if (entryCount <= 0 && callCount > 0) {
                if (!numberRead) {
                    selectTab(TAB_CALLS);
                    return;
                } else {
                    selectTab(TAB_CALLS);
                    return;
                }
            }
        } else {
            return;
        }

        selectTab(TAB_SMS);
    }

    @Override
    public void onStart() {
        super.onStart();

        setTitle(contactName);
    }

    @Override
    protected final void updateTabTitle(TabInfo _TabInfo, int _Position) {
        // Rebuilds all argument-derived fields, summary and photo as a side effect; the returned
        // tab array is discarded, and then the header is refreshed.
        getTabs();
        updateCountView();
    }

    /**
     * Reads the blocked details of the number and builds the summary text.
     */
    final void loadBlockedDetails() {
        // callCount and smsCount must already hold current values, since the summary is built from
        // them here.
        numberRead = BlockedCallStore.isNumberRead(phoneNumber);
        entryCount = DatabaseHelper.getUnreadCount(phoneNumber);

        summary = DndBlockedText.buildSummary(callCount, smsCount);
    }

    final void updateCountView() {
        // A null or empty summary hides the count text but keeps its space, since INVISIBLE still
        // takes part in layout.
        if (summary != null && !summary.equals("") && summary.length() > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(summary);
        } else {
            countView.setVisibility(View.INVISIBLE);
        }

        // In device mode 4 the complain button is left as the layout has it; elsewhere it is shown
        // and enabled only when at least one call or SMS is counted.
        if (canComplain && BuildSettings.getDeviceMode() != 4) {
            complainLayout.setVisibility(View.VISIBLE);
            complainLayout.setEnabled(callCount != 0 || smsCount != 0);
        }
    }

    @Override
    protected final TabInfo[] getTabs() {
        // getArguments must be non-null; a missing string key gives null and a missing count gives
        // 0.
        phoneNumber = this.getArguments().getString("PhoneNumber");
        contactName = this.getArguments().getString("Name");
        callCount = this.getArguments().getInt("CallCount");
        smsCount = this.getArguments().getInt("SmsCount");
        contactUid = this.getArguments().getString("ContactUid");

        // One bundle carries number and name to every detail tab; createTab hands out the same
        // instance to each.
        tabArgs = new Bundle();
        tabArgs.putString("PhoneNumber", phoneNumber);
        tabArgs.putString("Name", contactName);

        loadBlockedDetails();

        contactPhoto = EmptyStringChecks.getContactPhoto(phoneNumber);

        // Mode 4 builds only the calls tab, so position TAB_SMS does not exist there.
        if (BuildSettings.getDeviceMode() == 4)
            return new TabInfo[] {
                    createTab(R.string.phone_lbl_dnd_tab_heading_call_detail_list, CallDetailListFragment.class)
            };
        else
            return new TabInfo[] {
                    createTab(R.string.phone_lbl_dnd_tab_heading_call_detail_list, CallDetailListFragment.class),
                    createTab(R.string.phone_lbl_dnd_tab_heading_sms_detail_list, SmsDetailListFragment.class)
            };
    }

    @Override
    public final String getScreenName() {
        return null;
    }

    private TabInfo createTab(int _NameId, Class<? extends Fragment> _Class) {
        return new TabInfo(_NameId, _Class, tabArgs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.flDeleteCustom) {
            new DeleteConfirmation(this).show();
        } else if (id == R.id.flComplainCustom) {
            new CallBlockManager();
            new SmsBlocker();

            // Only calls uses the newest call (type 1); only SMS uses the SMS entry (type 2);
            // otherwise both are compared and a tie goes to SMS, e.g. call 500 and SMS 500 gives
            // type 2. With no calls and no SMS the button is normally disabled by updateCountView.
            if (callCount > 0 && smsCount == 0) {
                latestTimestamp = BlockedCallStore.getLatestTimestamp(phoneNumber);
                complaintType = 1;
            } else if (callCount == 0 && smsCount > 0) {
                latestTimestamp = DatabaseHelper.createEntry(phoneNumber).getTimestamp();
                complaintType = 2;
            } else {
                long dateCall = BlockedCallStore.getLatestTimestamp(phoneNumber);
                long dateSMS = DatabaseHelper.createEntry(phoneNumber).getTimestamp();
                latestTimestamp = (dateCall > dateSMS) ? dateCall : dateSMS;
                complaintType = (dateCall > dateSMS) ? 1 : 2;
            }

            // Only items from the last three days can be reported; anything older only shows a
            // toast.
            if (DateUtils2.daysSince(latestTimestamp) > 3) {
                UiHelpers.postToastMessage(AppResources.getStringRes(R.string.phone_msg_dnd_cannot_report_to_trai), 0);
            } else {
                // Readiness is checked again at click time; if either check passes the
                // confirmation dialog opens with code 101, otherwise a network error dialog with a
                // retry button.
                boolean isTraiRegistered = StatusChecker.isReady();

                if (DeviceUtils.isPlatformReady() || isTraiRegistered) {

                    Bundle args = new Bundle();
                    args.putInt("TITLE_RES_ID", R.string.phone_dlg_title_confirmation);
                    args.putInt("MESSAGE_RESOURCE_ID", R.string.phone_msg_dnd_register_trai_complain_number_confirmation);

                    Fragment showDialog = Fragment.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(), args);
                    showDialog.setTargetFragment(BlockedNumberDetailsFragment.this, 101);
                    this.showDialog(showDialog);
                } else {
                    ResultDialogFragment dialog = new ResultDialogFragment();
                    Bundle args = new Bundle();
                    args.putInt("titleid", R.string.phone_title_dnd_network_error);
                    args.putInt("errormessageid", R.string.phone_msg_dnd_network_error_information);
                    args.putInt("erroriconid", R.drawable.phone_ic_error_msg);
                    args.putInt("errordetails", -1);
                    args.putInt("buttoncenterlabelid", R.string.phone_btn_dnd_try_again);
                    dialog.setArguments(args);
                    this.showDialog(dialog);
                }
            }
        }
    }

    /**
     * The result comes back as requestSendMessage; only success closes this screen.
     */
    private void showSendMessageDialog(String extraMessage) {
        Bundle args = new Bundle();
        args.putInt("TITLE", R.string.phone_msg_dnd_register_trai_information_title);
        args.putInt("SUCCESS_MESSAGE", R.string.phone_msg_dnd_register_trai_send_successfully_information);
        args.putInt("FAILURE_MESSAGE", R.string.phone_msg_dnd_register_trai_sending_failed_information);
        args.putString("MESSAGE", AppResources.getStringRes(R.string.phone_msg_dnd_register_trai_number));
        args.putString("MESSAGE_TO_BE_SENT", extraMessage);
        args.putInt("SELECTED_SIM", selectedSim);
        Fragment fragment = Fragment.instantiate(getActivity(), SendMessageFragment.class.getName(), args);
        fragment.setTargetFragment(BlockedNumberDetailsFragment.this, requestSendMessage);
        this.showDialog(fragment);
    }

    private String buildComplaintMessage() {
        // Formats latestTimestamp as two-digit day, month and year for the complaint text.
        String dateofCallOrMessage = DateUtils2.formatTime(latestTimestamp, "dd/MM/yy");
        String complaintMessage = null;

        // Both types use the same pattern and differ only in the first argument, the calls or SMS
        // label; the number and date follow.
        if (complaintType == 1) {
            complaintMessage = AppResources.getFormattedString(R.string.phone_msg_dnd_complain_block_number_message_for_other_operator,
                    new Object[]{AppResources.getStringRes(R.string.phone_msg_dnd_complain_block_number_calls), phoneNumber, dateofCallOrMessage});
        } else if (complaintType == 2) {
            complaintMessage = AppResources.getFormattedString(R.string.phone_msg_dnd_complain_block_number_message_for_other_operator,
                    new Object[]{AppResources.getStringRes(R.string.phone_msg_dnd_complain_block_number_sms), phoneNumber, dateofCallOrMessage});
        }

        return complaintMessage;
    }

    @Override
    public final void onActivityResult2(int requestCode, int resultCode, Intent data) {
        Bundle resultBundle;

        switch (requestCode) {
            case requestSendMessage:
                // Only a successful send leaves the screen; a failure or cancel keeps it open.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        goBack();
                        break;

                    default:
                        break;
                }
                break;

            case requestSimSelect:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // data must be non-null with extras when the chooser returns RESULT_OK.
                        resultBundle = data.getExtras();
                        int selectedSimItem = resultBundle.getInt("SELECTED_POSITION");

                        // Position 0 is the first list entry, which is the primary slot. Any other
                        // position selects the secondary slot.
                        if (selectedSimItem != 0) {
                            selectedSim = DeviceInfo.secondarySlot;
                        } else {
                            selectedSim = DeviceInfo.primarySlot;
                        }

                        String messageToDisplay = buildComplaintMessage();

                        showSendMessageDialog(messageToDisplay);
                        break;

                    default:
                        break;
                }
                break;

            // OK, the custom value 1 and cancel all close this screen, since the number was
            // already unblocked before the dialog opened; other codes do nothing.
            case 100:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                    case 1:
                        goBack();
                        break;

                    case Activity.RESULT_CANCELED:
                        goBack();
                        break;

                    default:
                        break;
                }
                break;

            case 101:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The SIM chooser appears only when the device identity is valid and the
                        // manufacturer differs from the excluded one; otherwise the complaint is
                        // sent from selectedSim as it stands, the primary slot unless changed
                        // earlier.
                        if (DeviceUtils.isDeviceIdentityValid() && !Build.MANUFACTURER.equals(DeviceInfo.MICROMAX_MANUFACTURER)) {
                            ArrayList<String> simNames = new ArrayList<String>();
                            ArrayList<String> simSubNames = new ArrayList<String>();
                            String sim = AppResources.getStringRes(R.string.phone_lbl_sim);
                            DeviceInfo.loadOperatorName();
                            String simname1 = DeviceInfo.getOperatorName(DeviceInfo.primarySlot);
                            simNames.add(simname1);
                            // Each row pairs the operator name with a subtitle made from the SIM
                            // label plus 1 or 2; the default checked row 0 maps to the primary
                            // slot.
                            simSubNames.add(sim + "1");
                            DeviceInfo.loadOperatorName();
                            simNames.add(DeviceInfo.getOperatorName(DeviceInfo.secondarySlot));
                            simSubNames.add(sim + "2");

                            Bundle args = new Bundle();
                            args.putString("TITLE_TEXT", getString(R.string.phone_lbl_select_sim_title));
                            args.putBoolean("DUAL_TEXT_ADDED", true);
                            args.putStringArrayList("EXTRAS", simNames);
                            args.putStringArrayList("SUB_EXTRAS", simSubNames);
                            args.putInt("DEFAULT_CHECKED_ITEM", 0);
                            Fragment fragment = Fragment.instantiate(getActivity(), SimSelectFragment.class.getName(), args);
                            fragment.setTargetFragment(BlockedNumberDetailsFragment.this, requestSimSelect);
                            this.showDialog(fragment);
                        } else {
                            String messageToDisplay = buildComplaintMessage();
                            showSendMessageDialog(messageToDisplay);
                        }

                        // The analytics event is sent on either path, but only when the
                        // confirmation returned OK.
                        AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked",
                                getString(R.string.phone_ga_dnd_event_report_blocked_number_to_trai));
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Refreshes the screen on the UI thread for messages 7 and 8.
     */
    @Override
    public final int onEvent(int what, Object data) {
        // Event 7 refreshes calls and 8 refreshes SMS through runnables posted to the UI thread;
        // getActivity must be non-null at that point. Every event returns 2.
        switch (what) {
            case 7:
                getActivity().runOnUiThread(new CallsUpdatedRunnable(this));
                break;
            case 8:
                getActivity().runOnUiThread(new SmsUpdatedRunnable(this));
                break;
            default:
                break;
        }
        return 2;
    }

    final void markCallsRead() {
        // Calls are marked read only while the pager shows the calls tab, so viewing the SMS tab
        // leaves them unread.
        if (pagerAdapter.currentPosition == TAB_CALLS) {
            BlockedCallStore.markAsRead(phoneNumber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView with the same key, so no events reach a
        // fragment without views.
        ProviderHolder.getInstance().removeListener(this, 1000);
    }

    /**
     * Sets toastMessage from the entry's flags: both 2 and 1 give the known-contact text, only 2
     * the calls text, only 1 the SMS text, and neither leaves the previous text in place. The
     * label is a series label for a BlockedSeries, else a contact label, falling back to the raw
     * identifier.
     */
    private void bindEntry(BlockEntry entry) {
        if (entry != null) {
            String number = entry.identifier;
            String contactName = null;
            if (entry instanceof BlockedSeries) {
                contactName = EmptyStringChecks.findSeriesLabel(number);
            } else {
                contactName = EmptyStringChecks.findContactLabel(number);
            }

            if (entry.hasFlag(2) && entry.hasFlag(1)) {
                toastMessage = String.format(getString(R.string.phone_msg_dnd_unblock_known_contact), (contactName == null) ? number : contactName, getResources());
            } else {
                if (entry.hasFlag(2)) {
                    toastMessage = String.format(getString(R.string.phone_msg_dnd_unblock_contact_for_call), (contactName == null) ? number : contactName, getResources());
                }

                if (entry.hasFlag(1)) {
                    toastMessage = String.format(getString(R.string.phone_msg_dnd_unblock_contact_for_sms), (contactName == null) ? number : contactName, getResources());
                }
            }
        } else {
            toastMessage = null;
        }
    }

    @Override
    protected final void addTabFragment(Fragment _Fragment, int _Index, int _Position, boolean _IsDetached) {
        super.addTabFragment(_Fragment, _Index, _Position, _IsDetached);

        // Each tab attach or detach tries to mark calls read until the store reports the number as
        // read; markCallsRead further limits this to the calls tab.
        if (!BlockedCallStore.isNumberRead(phoneNumber))
            markCallsRead();
    }

    @Override
    protected final void detachTabFragment(int _Index, int _Position) {
        super.detachTabFragment(_Index, _Position);

        if (!BlockedCallStore.isNumberRead(phoneNumber))
            markCallsRead();
    }
}
