/*
 * Lets the user sort recently scanned SMS senders into allowed and blocked choices, then applies
 * them. The adapter is built once over SmsBlockingFragment.recentSmsContacts, and its click
 * handlers fill the two package-visible sets. On OK, allowed senders go to SmsMessageStore and
 * blocked senders go to BlockedNumberLookup. A successful OK, Cancel and the back key each clear
 * the stored scan state, report to the hosting TabletActivity with detailsLayoutId and dismiss the
 * dialog. Call setDetailsLayoutId first; otherwise the activity receives 0.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.components.tablet.activities.fragments.SmsBlockingFragment;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.ContactLegacy;

import java.util.HashSet;

public final class SmsSpamListDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    private ContactAdapter adapter;
    private int detailsLayoutId;
    /**
     * Senders chosen to block, filled by the block checkbox handler; stays null until a contact is
     * first blocked.
     */
    HashSet<ContactLegacy> blockedContacts;
    /**
     * Senders chosen to allow, filled by the allow checkbox handler; stays null until a contact is
     * first allowed.
     */
    HashSet<ContactLegacy> allowedContacts;

    public final void setDetailsLayoutId() {
        detailsLayoutId = R.id.fl_detailsLayout;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BaseTabDialog themedDialog = new BaseTabDialog(getActivity());
        themedDialog.setContentView(R.layout.tablet_dlg_recents_sms_list);
        // OK and Cancel both route to onClick below, which tells them apart by view id.
        Button button = (Button) themedDialog.findViewById(R.id.tablet_contacts_add_to_list_btnOk);
        Button button2 = (Button) themedDialog.findViewById(R.id.tablet_contacts_add_to_list_btnCancel);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        ListView listView = (ListView) themedDialog.findViewById(R.id.tablet_contacts_add_to_list_listview);
        // The retained instance keeps its adapter, so a rebuilt dialog shows the same contact
        // objects with their current flags.
        if (adapter == null) {
            adapter = new ContactAdapter(this, BrataVioApp.getInstance().getContext(), SmsBlockingFragment.recentSmsContacts);
        }
        listView.setAdapter(adapter);
        themedDialog.setTitle(R.string.title_dlg_sms_spam);
        themedDialog.setOnKeyListener(this);
        return themedDialog;
    }

    /**
     * Removes the SMS_SCANNED preference with a synchronous commit and drops the shared
     * recent-contacts list, so each exit path discards the current scan.
     */
    private synchronized void clearSmsScanned() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(BrataVioApp.getInstance().getContext()).edit();
        edit.remove("SMS_SCANNED");
        edit.commit();
        SmsBlockingFragment.recentSmsContacts = null;
    }

    @Override
    public final void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is recreated
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is the back key
        if (i != 4) {
            // Other keys return false, so the dialog handles them as usual.
            return false;
        }
        // Back is treated like Cancel, and returning true marks the key as consumed; the host must
        // be a TabletActivity or the cast throws ClassCastException.
        clearSmsScanned();
        ((TabletActivity) getActivity()).onDetailsCancelled(detailsLayoutId);
        getDialog().dismiss();
        return true;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.tablet_contacts_add_to_list_btnCancel:
                // Cancel discards the selections and the scan, then reports cancellation for
                // detailsLayoutId.
                clearSmsScanned();
                ((TabletActivity) getActivity()).onDetailsCancelled(detailsLayoutId);
                getDialog().dismiss();
                return;
            case R.id.tablet_contacts_add_to_list_btnOk:
                // Example: allowed = {A} and blocked = null passes this check, but if both sets
                // are null or empty an error toast appears and the dialog stays open.
                if ((allowedContacts == null || allowedContacts.size() == 0) && (blockedContacts == null || blockedContacts.size() == 0)) {
                    UiHelpers.showCenteredToastById(R.string.msg_error_select_one_sms, 0);
                    return;
                } else if ((allowedContacts == null || allowedContacts.size() <= 0) && (blockedContacts == null || blockedContacts.size() <= 0)) {
                    return;
                } else {
                    HashSet<ContactLegacy> hashSet = allowedContacts;
                    HashSet<ContactLegacy> hashSet2 = blockedContacts;
                    String str;
                    // Each allowed contact's display name is passed to SmsMessageStore.addNumber,
                    // whether or not the contact is verified.
                    if (hashSet != null && hashSet.size() > 0) {
                        SmsMessageStore.getInstance();
                        for (ContactLegacy contactLegacy : hashSet) {
                            if (contactLegacy.getVerified()) {
                                new BlockedNumberLookup();
                                str = contactLegacy.getDisplayName();
                                SmsMessageStore.getInstance().addNumber(str);
                            } else {
                                new BlockedNumberLookup();
                                str = contactLegacy.getDisplayName();
                                SmsMessageStore.getInstance().addNumber(str);
                            }
                        }
                    }
                    // Blocked senders are put on the black list through BlockedNumberLookup.addNumber.
                    if (hashSet2 != null && hashSet2.size() > 0) {
                        for (ContactLegacy contactLegacy2 : hashSet2) {
                            // Put on the black list with its messages blocked, calls left alone.
                            new BlockedNumberLookup().addNumber(contactLegacy2.getDisplayName(), "", true, false);
                        }
                    }
                    // Clearing the scan, confirming with the activity and dismissing happen only
                    // after both sets have been applied.
                    clearSmsScanned();
                    ((TabletActivity) getActivity()).onDetailsConfirmed(detailsLayoutId);
                    getDialog().dismiss();
                    return;
                }
            default:
                return;
        }
    }
}
