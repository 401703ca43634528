/*
 * Shows SMS-blocking settings as checkboxes, where each click flips one stored blocking flag held
 * by SmsBlocker or its blockController. onCreateView binds the five checkboxes and syncs them to
 * that state. updateCheckBoxStates makes the three filter options editable only while feature 4 of
 * the activity tracker is on. On resume, a one-shot SHOW_SMS_SCAN_SETUP preference turns on
 * real-time blocking, starts the service and launches LoadSmsContactsTask. That task calls
 * loadRecentSmsContacts to gather distinct inbox senders into the shared static recentSmsContacts.
 * hide switches SMS, call and notification blocking on together.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.smsfilter.LicenseHolder;
import com.bratavio.platform.MobsecLauncher;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.ContactLegacy;

import java.util.ArrayList;
import java.util.Iterator;

public class SmsBlockingFragment extends FragmentHooks implements View.OnClickListener {
    /**
     * Static and shared by all instances. It is replaced wholesale by each scan that gets a cursor
     * and stays null until one does.
     */
    public static ArrayList<ContactLegacy> recentSmsContacts;
    /**
     * Static, so the value read in onResume outlives the fragment instance. Each resume overwrites
     * it unless the preference read throws.
     */
    private static boolean showSmsScanSetup = false;
    private int layoutResId = R.layout.tablet_sms_blocking_settings_subtab;
    private int fragmentIndex = 1;
    CheckBox checkBoxNonNumericSenders;
    CheckBox checkBoxNonContacts;
    CheckBox checkBoxSmsContacts;
    CheckBox checkBoxSmsSpam;
    CheckBox checkBoxShowNotification;
    View rootView;
    private SmsBlocker settings = null;

    /**
     * The arguments carry the layout and index so onCreateView can inflate from getArguments. The
     * SmsBlocker is created here so onClick, updateCheckBoxStates and hide always have settings to
     * read.
     */
    public SmsBlockingFragment() {
        Bundle args = new Bundle();
        args.putInt("index", fragmentIndex);
        args.putInt("layout", layoutResId);
        setArguments(args);

        settings = new SmsBlocker();
    }

    @Override public View onCreateView(final LayoutInflater inflater,
        final ViewGroup container, final Bundle savedInstanceState) {
        // Without a container no view is built, and the checkbox fields stay null.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(getArguments().getInt("layout",
                layoutResId), container, false);

        // Sync checkboxes with persistent states

        checkBoxSmsSpam = (CheckBox) rootView.findViewById(R.id.cb_sms_block_smsSpam);
        checkBoxSmsSpam.setOnClickListener(this);

        checkBoxSmsContacts = (CheckBox) rootView.findViewById(R.id.cb_sms_block_sms_contacts);
        checkBoxSmsContacts.setOnClickListener(this);

        checkBoxNonContacts = (CheckBox) rootView.findViewById(R.id.cb_sms_block_sms_non_contacts);
        checkBoxNonContacts.setOnClickListener(this);

        checkBoxNonNumericSenders = (CheckBox) rootView.findViewById(
                R.id.cb_sms_block_sms_non_numeric_senders);
        checkBoxNonNumericSenders.setOnClickListener(this);

        checkBoxShowNotification = (CheckBox) rootView.findViewById(
                R.id.cb_sms_show_notification_of_blockedSms);
        checkBoxShowNotification.setOnClickListener(this);

        // Set separately because updateCheckBoxStates only changes whether this checkbox is
        // enabled, never its check mark.
        updateCheckBoxStates();
        checkBoxShowNotification.setChecked(settings.blockController.isNotificationEnabled());

        return rootView;
    }

    @Override public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.cb_sms_block_smsSpam) {
            // Call blocking is set to the inverse of feature 4 before SMS blocking is toggled. The
            // refresh that follows re-reads feature 4 for the checkbox states.
            SmsBlocker.setCallBlocked(!BrataVioApp.getInstance().getActivityTracker()
                .isFeatureEnabled(4));
            SmsBlocker.setSmsBlocked(!SmsBlocker.isSmsBlocked());
            updateCheckBoxStates();
        } else if (id == R.id.cb_sms_block_sms_contacts) {
            // A CheckBox flips its own mark on click, so these options only update the stored flag
            // and need no refresh.
            settings.blockController.setContactsBlocked(
                !settings.blockController.isContactsBlocked());
        } else if (id == R.id.cb_sms_block_sms_non_contacts) {
            settings.blockController.setNonContactsBlocked(
                !settings.blockController.isNonContactsBlocked());
        } else if (id == R.id.cb_sms_block_sms_non_numeric_senders) {
            settings.blockController.setNonNumericBlocked(
                !settings.blockController.isNonNumericBlocked());
        } else if (id == R.id.cb_sms_show_notification_of_blockedSms) {
            settings.setNotifyEnabled(
                !settings.blockController.isNotificationEnabled());
        }
    }

    /**
     * Feature 4 sets the main checkbox and whether the three filter options are editable. Their
     * check marks still mirror the stored flags while they are disabled.
     */
    private void updateCheckBoxStates() {
        boolean bEnable = BrataVioApp.getInstance().getActivityTracker()
            .isFeatureEnabled(4);
        checkBoxSmsSpam.setChecked(bEnable);

        checkBoxSmsContacts.setEnabled(bEnable);
        checkBoxSmsContacts.setChecked(settings.blockController.isContactsBlocked());
        checkBoxNonContacts.setEnabled(bEnable);
        checkBoxNonContacts.setChecked(settings.blockController.isNonContactsBlocked());
        checkBoxNonNumericSenders.setEnabled(bEnable);
        checkBoxNonNumericSenders.setChecked(settings.blockController.isNonNumericBlocked());

        boolean isCallBlocked = BrataVioApp.getInstance().getActivityTracker()
            .isFeatureEnabled(4);
        // Notification can be toggled only while SMS blocking or feature 4 is on. For example,
        // both off disables it, and either one on enables it.
        if (!SmsBlocker.isSmsBlocked() && !isCallBlocked) {
            checkBoxShowNotification.setEnabled(false);
        } else {
            checkBoxShowNotification.setEnabled(true);
        }
    }

    @Override public void onResume() {
        super.onResume();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                BrataVioApp.getInstance().getContext());
        try {
            // A value of the wrong type leaves the previous static value in place.
            showSmsScanSetup = prefs.getBoolean(
                    "SHOW_SMS_SCAN_SETUP", false);
        } catch (ClassCastException e) {
        }
        if (showSmsScanSetup) {
            // Removed first so the setup runs only once. commit writes synchronously, before the
            // service start and the scan.
            prefs.edit().remove("SHOW_SMS_SCAN_SETUP").commit();
            LicenseHolder.getInstance().enableRealTimeBlock();
            MobsecLauncher.startMobsecService();
            (new LoadSmsContactsTask(this)).execute(new Void[0]);
        }
    }

    /**
     * Queries the SMS inbox newest first and stores one ContactLegacy per distinct sender, using
     * the number for all three string fields. A null cursor leaves recentSmsContacts as it was. An
     * empty inbox leaves it as an empty list.
     */
    public static void loadRecentSmsContacts() {
        Uri callsUri = Uri.parse("content://sms/inbox");
        String strOrder = "date DESC";
        Cursor smsInboxCursor = BrataVioApp.getInstance()
            .getContext().getContentResolver()
            .query(callsUri, null, null, null, strOrder);
        if (smsInboxCursor == null) {
            Logger.log("BLACK_LIST", 5, "BlackList Recent Calls list cursor "
                    + "null, Restart the Device to get the entries back.");
        } else {
            recentSmsContacts = new ArrayList<ContactLegacy>();
            if (smsInboxCursor.moveToFirst()) {
                // Collect distinct sender numbers
                ArrayList<String> list = new ArrayList();
                while (true) {
                    boolean found = false;
                    String address = null;
                    // The column is looked up on every row, preferring number over address. A row
                    // with neither column is skipped.
                    int column = smsInboxCursor.getColumnIndex("number");
                    if (column == -1) {
                        column = smsInboxCursor.getColumnIndex("address");
                    }
                    if (-1 != column) {
                        address = smsInboxCursor.getString(column);
                        if (address != null) {
                            // Spaces are removed so "+1 555" and "+1555" compare equal in the
                            // contains check below.
                            address = address.replaceAll(" ", "");
                        }
                    }
                    // Exact duplicates fail the contains check. The loop below also drops numbers
                    // that CodecUtil.numbersMatch pairs with one already kept, so the first
                    // spelling seen, which is the newest, wins.
                    if (address != null && address.length() != 0
                             && !list.contains(address)) {
                        Iterator<String> it = list.iterator();
                        while (it.hasNext()) {
                            String name = it.next();
                            PhoneNumberUtils.extractNetworkPortion(name);
                            PhoneNumberUtils.extractNetworkPortion(address);
                            if (!CodecUtil.numbersMatch(name, address)) {
                                continue;
                            }
                            found = true;
                            break;
                        }
                        if (!found) {
                            list.add(address);
                        }
                    }
                    // moveToNext returns false after the last row, which ends the scan.
                    if (!smsInboxCursor.moveToNext()) {
                        break;
                    }
                }
                recentSmsContacts = new ArrayList<ContactLegacy>();
                for (String number : list) {
                    recentSmsContacts.add(new ContactLegacy(number, number, number, false));
                }
            }
            // Closed whether or not any rows were read, but only reached when the query returned a
            // cursor.
            smsInboxCursor.close();
        }
    }

    /**
     * Turns every blocking option on at once, refreshes the checkboxes to match, then confirms
     * with a toast.
     */
    @Override public final void hide() {
        SmsBlocker.setSmsBlocked(true);
        SmsBlocker.setCallBlocked(true);
        settings.setNotifyEnabled(true);

        updateCheckBoxStates();
        UiHelpers.showCenteredToastById(R.string.msg_sms_configuration_done, 1);
    }
}
