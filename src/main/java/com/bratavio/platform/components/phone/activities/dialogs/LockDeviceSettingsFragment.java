/*
 * Edits the message shown on the locked screen and whether a built-in default message is used
 * instead. onCreate creates the stores, and onCreateView fills the field and the checkbox from
 * messageStore, so onCreate must run first. When the user edits the text, the checkbox is
 * unticked. Ticking the checkbox fills in the default text and sets suppressUncheck, so the text
 * change it causes leaves the box ticked. Save writes the message and the flag, then enables
 * EventBundleCodec and starts the device blocker.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.AtDeviceBlocker;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.antitheft.EventBundleCodec;

import java.util.ArrayList;

public final class LockDeviceSettingsFragment extends BaseResultFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private AntitheftSettings antiTheftConfig;

    private ListView contactList = null;
    private EditText messageEdit = null;

    /**
     * Holds the block-screen message and the boolean flag that the checkbox mirrors; it is read
     * when the view is built and written on save.
     */
    private AntiTheftController messageStore = null;
    private Button saveButton = null;
    private ContactRegistry trustedSimStore = null;
    /**
     * While true, the next onTextChanged is ignored and the checkbox stays as it is. It starts
     * false, and the click handler sets it before it fills in the default text.
     */
    private boolean suppressUncheck = false;
    private CheckBox useDefaultCheckBox = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        messageStore = new AntiTheftController();
        trustedSimStore = new ContactRegistry();
        antiTheftConfig = AntitheftSettings.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.phone_at_lock_device_settings, null);
        contactList = (ListView) view.findViewById(R.id.lvContactNumbers);
        messageEdit = (EditText) view.findViewById(R.id.etMessage);
        messageEdit.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(150) });
        // With the flag set, the field shows the default string rather than the stored message.
        // The text is filled before the watcher is attached below, so this fill does not untick
        // the checkbox.
        if (messageStore.isWipeOnSimChange()) {
            messageEdit.setText(getString(R.string.phone_settings_at_hint_message));
        } else {
            messageEdit.setText(messageStore.getBlockScreenMessage());
        }
        messageEdit.addTextChangedListener(this);
        useDefaultCheckBox = (CheckBox) view.findViewById(R.id.cbUseDefaultMessage);
        useDefaultCheckBox.setOnClickListener(this);
        // setChecked does not fire the click listener, so this only mirrors the stored flag and
        // does not refill the text.
        useDefaultCheckBox.setChecked(messageStore.isWipeOnSimChange());
        saveButton = (Button) view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        setTitle(R.string.phone_settings_at_title_lock_device);
        messageEdit.requestFocus();
        // Puts the cursor after the last character of whatever text was filled in.
        messageEdit.setSelection(messageEdit.getText().toString().length());
        // A new adapter over trustedSimStore.contacts is attached on every start.
        contactList.setAdapter(new AlternateContactsListAdapter(this, trustedSimStore.contacts));
    }

    @Override
    public final String getScreenName() {
        return getString(R.string.phone_ga_at_lock_device_settings);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnSave:
            // Save stays disabled until the next text change or checkbox click enables it again.
            saveButton.setEnabled(false);
            String s = messageEdit.getText().toString().trim();
            // When the box is ticked, the typed text is ignored and the default string is stored.
            // Otherwise the trimmed text is stored, so "  Call me  " is saved as "Call me", and
            // the flag is cleared.
            if (useDefaultCheckBox.isChecked()) {
                messageStore.setBlockScreenMessage(getString(R.string.phone_settings_at_hint_message));
                messageStore.setWipeOnSimChange(true);
            } else {
                messageStore.setBlockScreenMessage(s);
                messageStore.setWipeOnSimChange(false);
            }
            // These two calls run only after both values have been stored.
            EventBundleCodec.setEnabled(true);
            AtDeviceBlocker.getInstance().onStart();
            break;
        case R.id.cbUseDefaultMessage:
            // Only ticking fills in the default text; unticking leaves the field unchanged.
            if (useDefaultCheckBox.isChecked()) {
                suppressUncheck = true;
                messageEdit.setText(getString(R.string.phone_settings_at_hint_message));
                messageEdit.setSelection(messageEdit.getText().toString().length());
            }
            saveButton.setEnabled(true);
            break;
        default:
            break;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A message of only spaces counts as empty and keeps save disabled.
        if (editable.toString().trim().equals("")) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
        // strip line breaks from the message
        for (int i = editable.length(); i > 0; i = Math.min(i - 1, editable.length())) {
            // The loop walks from the end towards the start. After a removal, Math.min keeps i
            // within the shorter text. For "ab\n": i=3 removes the newline, the length drops to 2,
            // then i=2 and i=1 check 'b' and 'a', and the loop stops at 0. Each replace re-enters
            // the watcher callbacks.
            if (editable.subSequence(i - 1, i).toString().equals("\n")) {
                editable.replace(i - 1, i, "");
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // the first change comes from filling in the text programmatically
        if (suppressUncheck) {
            // The flag covers one change only, so the next edit unticks the box as usual.
            suppressUncheck = false;
        } else {
            // Any other edit unticks the box. setChecked does not call onClick, so the text is not
            // refilled.
            useDefaultCheckBox.setChecked(false);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // For this key code, the soft keyboard is hidden for the message field. Returning false
        // leaves the event to the default handling.
        if (keyevent.getKeyCode() == 66) {
            ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        }
        return false;
    }
    
}
