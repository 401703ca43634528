/*
 * Edits the emergency message stored by PersonalSecurityService and shows a running segment
 * counter. onCreateView loads the default and current messages, ticks the use-default box when
 * they match ignoring case, and fills the field. onTextChanged then updates the counter and the
 * save button, and unchecks the box on user edits. The suppressUncheck flag lets the two
 * programmatic fills, the initial one and the use-default one, pass without unchecking the box.
 * Save writes the field text back to the service.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;

/**
 * Dialog to edit the emergency (SOS) message.
 */
public final class SosConfirmDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener {
    String defaultMessage;
    String emergencyMessage;

    private View rootView;

    private EditText messageField;

    private TextView charCountView;

    private CheckBox useDefaultCheckBox = null;

    private Button cancelButton;
    private Button saveButton;
    private PersonalSecurityService service;
    /** flag to skip unchecking the default message box on the next onTextChanged call */
    private boolean suppressUncheck = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = PersonalSecurityService.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.phone_title_ps_dlg_emergency_message_dialog);
        rootView = inflater.inflate(R.layout.phone_dlg_frg_ps_sos_message, container, false);

        messageField = (EditText) rootView.findViewById(R.id.etEmergencyMessage);
        charCountView = (TextView) rootView.findViewById(R.id.tvEmergencyMessageChars);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        useDefaultCheckBox = (CheckBox) rootView.findViewById(R.id.cbPsUseDefaultMessage);
        useDefaultCheckBox.setOnClickListener(this);

        defaultMessage = service.getDefaultEmergencyMessage();
        emergencyMessage = service.getEmergencyMessage();

        if(defaultMessage.equalsIgnoreCase(emergencyMessage)) {
            useDefaultCheckBox.setChecked(true);
        }else {
            useDefaultCheckBox.setChecked(false);
        }

        messageField.addTextChangedListener(this);
        // The listener is registered before setText, so this fill also runs onTextChanged and sets
        // the counter and the save button. suppressUncheck starts true, so this first change keeps
        // the box as set above.
        messageField.setText(service.getEmergencyMessage());
        charCountView.setFocusable(true);
        charCountView.setFocusableInTouchMode(true);
        // Focus goes to the counter so that the edit field does not take it when the dialog opens.
        charCountView.requestFocus();

        return rootView;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag is consumed by one change; every later change counts as a user edit and clears
        // the use-default box.
        if(suppressUncheck) {
            suppressUncheck = false;
        }
        else{
            useDefaultCheckBox.setChecked(false);
        }

        int totalLength = 0;
        int noOfMessages = 0;
        int charRemaining = 0;
        int lengthPerMessage = 110;

        totalLength = s.length();
        // Empty or whitespace-only text disables save and leaves the counter at 0/0.
        if ((totalLength != 0) && ((s.toString().trim()).length() != 0)) {
            if (saveButton != null) {
                saveButton.setEnabled(true);
            }

            // Text is split into 110-character segments. The first number is the character count
            // of the last segment and the second is the segment count, so 230 chars give 10/3 and
            // 220 chars give 110/2.
            if (totalLength % lengthPerMessage == 0) {
                charRemaining = lengthPerMessage;
                noOfMessages = totalLength / lengthPerMessage;
            }
            else {
                charRemaining = totalLength % lengthPerMessage;
                noOfMessages = (totalLength / lengthPerMessage) + 1;
            }

        }
        else {
            if (saveButton != null) {
                saveButton.setEnabled(false);
            }
        }
        String messageCount = "" + charRemaining + "/" + noOfMessages;
        charCountView.setText(messageCount);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Saves the field text as typed, whether or not the use-default box is checked.
            service.setEmergencyMessage(messageField.getText().toString());
            dismissDialog(false);
        } else if (id == R.id.btnCancel) {
            dismissDialog(false);
        } else if (id == R.id.cbPsUseDefaultMessage) {
            // Checking the box loads the default text and moves the cursor to its end, while
            // unchecking leaves the text as it is. Save is enabled either way, even if the field
            // is blank.
            if (useDefaultCheckBox.isChecked()) {
                suppressUncheck = true;
                messageField.setText(service.getDefaultEmergencyMessage());
                messageField.setSelection(messageField.getText().toString().length());
            }
            saveButton.setEnabled(true);
        }
    }
}
