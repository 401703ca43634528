/*
 * Shows a dialog for entering one phone number and returns it normalized under RESULT_NUMBER once
 * it passes a global-number check. The number can be typed with contact autocompletion or taken
 * from the system contact picker. Typed text, autocomplete picks and picker results all feed into
 * selectedNumber and the input field. A contact with several numbers is sent to a
 * NumberPickerFragment under request code 1, whose answer arrives in onActivityResult2, while the
 * system picker uses request code 0 and returns in onActivityResult. Arguments are read in
 * onCreate and views are bound in onCreateView; onStart then fills the field and attaches the
 * adapter and listeners, so it relies on that order.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.sms2.ContactCursorAdapter;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.ContactLookup;
import com.bratavio.platform.telephony.ExtendedPhoneNumber;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;

public final class PhoneNumberInputFragment extends BaseDialogFragment
        implements DialogInterface.OnCancelListener, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private ContactCursorAdapter adapter;
    private Button cancelButton = null;
    private Button okButton = null;
    private AutoCompleteTextView numberInput = null;
    private ImageButton contactPickerButton = null;
    private int requestCode;
    /**
     * Zero means no title is applied in onStart; only positive resource ids are used.
     */
    private int titleResId = 0;
    /**
     * Current number text. It starts from SELECTED_NUMBER, then follows every edit through
     * onTextChanged and every pick, so onStart can restore it when the fragment starts again.
     */
    private String selectedNumber = null;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        // Arguments are optional; without them the title stays unset and the field starts empty.
        Bundle args = getArguments();

        if (args != null) {
            titleResId = args.getInt("TITLE_RES_ID");
            selectedNumber = args.getString("SELECTED_NUMBER");
        }

        requestCode = getTargetRequestCode();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phone_dlg_frg_cf_input_number, container, false);
        numberInput = (AutoCompleteTextView) v.findViewById(R.id.etContactPicker);
        contactPickerButton = (ImageButton) v.findViewById(R.id.btnContactPicker);
        contactPickerButton.setOnClickListener(this);
        okButton = (Button) v.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);
        cancelButton = (Button) v.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        return v;
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (titleResId > 0) {
            setTitle(getString(titleResId));
        }

        if (selectedNumber != null) {
            numberInput.setText(selectedNumber);
            // The cursor goes to the end, so a ten-digit number leaves it at index 10.
            numberInput.setSelection(selectedNumber.length());
        }

        // A new adapter is built on each start, and onItemClick reads contacts from the one
        // attached here.
        adapter = new ContactCursorAdapter(getActivity());
        numberInput.setAdapter(adapter);
        numberInput.setOnItemClickListener(this);
        numberInput.setOnEditorActionListener(this);
        // Removing before adding keeps a single registration of this watcher when onStart runs
        // again after the fragment was stopped.
        numberInput.removeTextChangedListener(this);
        numberInput.addTextChangedListener(this);
    }


    @Override
    public final void onClick(View v) {
        Intent response = new Intent();
        int id = v.getId();
        switch (id) {
            case R.id.btnOk:
                String trimmedNumber = CodecUtil.normalizeNumber(numberInput.getText().toString());

                // An invalid number only shows a toast and returns, which leaves the dialog open
                // for correction; the caller receives RESULT_NUMBER only in its normalized form.
                if (!PhoneNumberUtils.isGlobalPhoneNumber(trimmedNumber)) {
                    UiHelpers.showCenteredToast(getString(R.string.phone_msg_dlg_invalid_number), 1000);
                } else {
                    response.putExtra("RESULT_NUMBER", trimmedNumber);
                    setResult2(Activity.RESULT_OK, response);
                    setBusy(false);
                    dismissDialog(false);
                }
                return;

            case R.id.btnCancel:
                setResult2(Activity.RESULT_CANCELED, response);
                setBusy(false);
                dismissDialog(false);
                return;

            case R.id.btnContactPicker:
                // The AppPrefs call is made only when the host is ScrSettingsHome; the picker
                // itself opens from any host.
                if(getActivity() instanceof ScrSettingsHome) {
                    AppPrefs.onContactPickerOpened();
                }

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 is the one onActivityResult matches; code 1 is used for the
                // number chooser.
                startActivityForResult(intent, 0);
                return;
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // No returned data means nothing was picked, so the field is left unchanged.
            if (data == null) {
                return;
            }
            Uri contactUri = data.getData();
            ContactLookup.getInstance();
            // Resolve the lookup key of the picked contact
            Cursor cursor = BrataVioApp.getInstance().getContext().getContentResolver()
                    .query(contactUri, new String[]{"lookup"}, null, null, null);
            String lookupKey;
            // Each branch that gets a cursor closes it before the contact lookups below.
            if (cursor == null) {
                lookupKey = "";
            } else if (!cursor.moveToFirst()) {
                cursor.close();
                lookupKey = "";
            } else {
                lookupKey = cursor.getString(0);
                cursor.close();
            }
            String contactName = ContactLookup.lookupDisplayName(lookupKey);
            ExtendedPhoneNumber[] numbers = ContactLookup.lookupExtendedNumbers(lookupKey);
            // A contact with no numbers leaves the field untouched.
            if ((numbers == null) || (numbers.length == 0)) {
                return;
            }

            // Several numbers go to NumberPickerFragment under request code 1 and are answered in
            // onActivityResult2; a single number is filled in directly.
            if (numbers.length > 1) {
                showDialogForResult(new NumberPickerFragment(contactName, numbers), 1);
            } else {
                selectedNumber = CodecUtil.normalizeNumber(numbers[0].getNumber());
                numberInput.setText(selectedNumber);
            }
        }
    }


    @Override
    public final void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Handles answers from the number chooser. Anything other than code 1 with RESULT_OK, such
        // as a cancelled chooser, is ignored.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            selectedNumber = CodecUtil.normalizeNumber(((PhoneNumber) data.getParcelableExtra("result")).getNumber());
            numberInput.setText(selectedNumber);
            // setText starts autocomplete filtering, so the dropdown is closed to keep the
            // suggestion list from covering the chosen number.
            numberInput.dismissDropDown();
            Selection.setSelection(numberInput.getText(), numberInput.getText().length());
        }
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Marks the result as cancelled when the dialog is dismissed by back or an outside touch,
        // matching the Cancel button.
        setResultCode(Activity.RESULT_CANCELED);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps selectedNumber equal to the field text, including text set by the pick handlers.
        selectedNumber = s.toString();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapter.selectPosition(position);

        Contact contact = adapter.getContact();
        // Same split as the contact-picker path: several numbers open the chooser with request
        // code 1, and one number is filled in with the cursor at the end.
        if (contact.getPhoneNumbers().length > 1) {
            showDialogForResult(new NumberPickerFragment(contact.getDisplayName(), contact.getPhoneNumbers()), 1);
        } else {
            PhoneNumber[] numbers = contact.getPhoneNumbers();
            if ((numbers != null) && (numbers.length > 0)) {
                selectedNumber = CodecUtil.normalizeNumber(numbers[0].getNumber());
                numberInput.setText(selectedNumber);
                Selection.setSelection(numberInput.getText(), numberInput.getText().length());
            }
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either a hardware Enter key or the keyboard's Done action submits through the OK button,
        // so validation and dismissal follow the onClick path.
        if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            if (okButton.isEnabled()) {
                okButton.performClick();
                // The soft keyboard is hidden after the click, even when an invalid number keeps
                // the dialog open.
                InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }

            // Returning false in both branches leaves the event unconsumed, so default handling
            // still runs.
            return false;
        }
        return false;
    }


}
