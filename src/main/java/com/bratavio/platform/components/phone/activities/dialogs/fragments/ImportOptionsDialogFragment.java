/*
 * Dialog that lets the user pick which of contacts, calls and SMS to import or restore. onCreate
 * reads four boolean arguments. onResume uses them to choose the title and message, and to show
 * and tick each row whose flag is set. Tapping a row toggles its checkbox. OK packs the three
 * checkbox states into a filter bundle through PrivacyProtectionHelper and returns it with
 * RESULT_OK, while Cancel returns RESULT_CANCELED; both then dismiss the dialog.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;

public class ImportOptionsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * When true the dialog uses import wording. When false it uses restore wording if any category
     * flag is set, and confirmation wording otherwise.
     */
    private boolean isImported;
    /**
     * Each of these three flags decides in onResume whether its row is shown and ticked. Row
     * clicks later overwrite the flag with the toggled checkbox state.
     */
    private boolean isContact;
    private boolean isCall;
    private boolean isSms;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private LinearLayout contactLayout;
    private LinearLayout callsLayout;
    private LinearLayout smsLayout;
    private CheckBox contactCheck;
    private CheckBox callsCheck;
    private CheckBox smsCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments every flag stays false, which gives the confirmation title and message
        // with no category row made visible.
        Bundle args = getArguments();
        if (args != null) {
            isImported = args.getBoolean("isImported");
            isContact = args.getBoolean("isContact");
            isCall = args.getBoolean("isCall");
            isSms = args.getBoolean("isSms");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_dlg_frg_dnd_pp_import_restore_contact, container, false);
        messageView = (TextView) view.findViewById(R.id.tvDlgMessage);
        okButton = (Button) view.findViewById(R.id.btnOk);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        contactLayout = (LinearLayout) view.findViewById(R.id.llContact);
        callsLayout = (LinearLayout) view.findViewById(R.id.llCalls);
        smsLayout = (LinearLayout) view.findViewById(R.id.llSms);
        contactCheck = (CheckBox) view.findViewById(R.id.cbContact);
        callsCheck = (CheckBox) view.findViewById(R.id.cbCalls);
        smsCheck = (CheckBox) view.findViewById(R.id.cbSms);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        callsLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        String message = null;
        super.onResume();
        if (!isImported) {
            // check whether this is the restore dialog or the confirmation dialog
            if (isContact || isCall || isSms) {
                // if it is restore dialog
                setTitle(getResources().getString(R.string.phone_title_dnd_restore_contacts));
                message = getResources().getString(R.string.phone_title_dnd_pp_dlg_restore_message);
            }
            else {
                // if it is confirmation dialog
                setTitle(getResources().getString(R.string.phone_dlg_title_confirmation));
                message = getResources().getString(R.string.phone_title_dnd_pp_dlg_restore_message_confirmation);
            }
        }
        else {
            setTitle(getResources().getString(R.string.phone_title_dnd_import_contacts));
            message = getResources().getString(R.string.phone_title_dnd_pp_dlg_import_message);
        }
        messageView.setText(message);
        // Rows are only ever made visible here, never hidden, so a row whose flag is false keeps
        // whatever visibility the layout gives it.
        if (isContact) {
            contactLayout.setVisibility(View.VISIBLE);
            contactCheck.setChecked(isContact);

        }
        if (isCall) {
            callsLayout.setVisibility(View.VISIBLE);
            callsCheck.setChecked(isCall);

        }
        if (isSms) {
            smsLayout.setVisibility(View.VISIBLE);
            smsCheck.setChecked(isSms);
        }
    }

  

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            setResultCode(Activity.RESULT_CANCELED);
            dismissDialog(false);
        }
        else if (id == R.id.btnOk) {
            // The result is read from the checkboxes rather than the flags, so it reflects what
            // the user last toggled.
            boolean isSMSChecked = smsCheck.isChecked();
            boolean isCallChecked = callsCheck.isChecked();
            boolean isContactChecked = contactCheck.isChecked();
            Bundle extras = PrivacyProtectionHelper.createFilterBundle(false, isContactChecked, isCallChecked, isSMSChecked);
            Intent in = new Intent();
            in.putExtras(extras);
            setResult2(Activity.RESULT_OK, in);
            dismissDialog(false);
        }
        else if (id == R.id.llContact) {
            // Tapping anywhere on the row flips its checkbox. The flag is updated as well, so a
            // later onResume re-ticks the row only if it is still selected.
            isContact = !(contactCheck.isChecked());
            contactCheck.setChecked(isContact);
        }
        else if (id == R.id.llCalls) {
            isCall = !(callsCheck.isChecked());
            callsCheck.setChecked(isCall);
        }
        else if (id == R.id.llSms) {
            isSms = !(smsCheck.isChecked());
            smsCheck.setChecked(isSms);
        }

    }

}
