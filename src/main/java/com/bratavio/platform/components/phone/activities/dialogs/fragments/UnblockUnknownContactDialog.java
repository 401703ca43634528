/*
 * Asks whether to unblock a blocked number read from the PhoneNumber argument, with three buttons
 * wired in onStart. Cancel reports result 0 on the host activity's intent. Unblock and Yes both
 * start an UnblockNumberLoader and report result 1 with the number added to that intent. Yes also
 * opens the system contact insert screen, prefilled with the number, under request code 500.
 * onActivityResult reports 1 again when that screen returns with OK or cancelled.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;

public class UnblockUnknownContactDialog extends BaseDialogFragment implements View.OnClickListener {
    Button cancelButton;
    View rootView;
    Button unblockButton;
    Button yesButton;
    String phoneNumber;
    TextView phoneNumberView;

    public UnblockUnknownContactDialog() {
        super(R.style.QhTheme_Dialog_NoTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.phone_dlg_frg_dnd_unblock_unknown_contact, container, false);
        // getArguments must not return null here, and the number is read before onStart puts it
        // into the text view.
        this.phoneNumber = getArguments().getString("PhoneNumber");
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.phoneNumberView = (TextView) this.rootView.findViewById(R.id.tvBlockedNumber);
        this.phoneNumberView.setText(this.phoneNumber);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(this);
        this.unblockButton = (Button) this.rootView.findViewById(R.id.btnUnblock);
        this.unblockButton.setOnClickListener(this);
        this.yesButton = (Button) this.rootView.findViewById(R.id.btnYes);
        this.yesButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        BlockedNumberLookup blockedNumberLookup = new BlockedNumberLookup();
        switch (view.getId()) {
            case R.id.btnCancel:
                // The result is attached to the host activity's own intent, so extras put on it,
                // such as PhoneNumber, stay on that same intent.
                setResult2(0, getActivity().getIntent());
                dismissDialog(false);
                return;
            case R.id.btnUnblock:
                new UnblockNumberLoader(this, this.phoneNumber).start();
                setResult2(1, getActivity().getIntent().putExtra("PhoneNumber", this.phoneNumber));
                dismissDialog(false);
                return;
            case R.id.btnYes:
                // Unblock the number and open the system screen for adding it as a contact
                new UnblockNumberLoader(this, this.phoneNumber).start();
                Intent i = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
                i.putExtra("phone", this.phoneNumber);
                // startActivityForResult sends the reply for request code 500 back to
                // onActivityResult below.
                startActivityForResult(i, 500);
                setResult2(1, getActivity().getIntent().putExtra("PhoneNumber", this.phoneNumber));
                dismissDialog(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 500:
                switch (resultCode) {
                    // -1 is RESULT_OK and 0 is RESULT_CANCELED. Both mean the insert screen has
                    // closed, so either outcome reports result 1 with the number.
                    case -1:
                    case 0:
                        setResult2(1, getActivity().getIntent().putExtra("PhoneNumber", this.phoneNumber));
                        break;
                    default:
                        break;
                }
            default:
                return;
        }
    }
}
