/*
 * Screen for typing a phone number and adding it to a block list, with a choice of blocking calls,
 * messages or both. onCreateView wires the two option rows and the add button to onClick and opens
 * the soft keyboard on the number field. The add button stays disabled until updateAddButtonState
 * sees a number of acceptable length and at least one ticked option. Pressing add runs its checks
 * in order: length, normalization, existing block entry, private contacts, then
 * BlockedNumberLookup.addEntry. On success it logs the addition and goes back; each failed check
 * shows a centered toast and leaves the screen open.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.helpers.DndActivityLog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;

public final class AddNumberFragment extends BaseResultFragment implements View.OnClickListener {
    private Button addButton;
    private CheckBox blockCallCheck;
    private CheckBox blockMessageCheck;

    // Build type 4 does not offer the block-message option.
    private static boolean hideBlockMessageOption;
    /**
     * Together with minLength, bounds the number to 3 to 20 characters in both onClick and
     * updateAddButtonState.
     */
    private final int maxLength = 20;
    private EditText numberInput;
    private final int minLength = 3;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static, so every instance reads the value from the latest onCreate, and
        // onCreateView depends on it having run first.
        if (BuildSettings.getBuildType() == 4) {
            hideBlockMessageOption = true;
        } else {
            hideBlockMessageOption = false;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.phone_title_dnd_add_number));
        View view = inflater.inflate(R.layout.phone_frg_dnd_add_number, container, false);
        view.findViewById(R.id.rlDndBlockCall).setOnClickListener(this);
        // When the row is hidden it gets no click listener, so onClick can never toggle the
        // message checkbox.
        if (hideBlockMessageOption) {
            view.findViewById(R.id.rlDndBlockMessage).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.rlDndBlockMessage).setOnClickListener(this);
        }
        this.addButton = (Button) view.findViewById(R.id.btnAddToBlackList);
        this.addButton.setOnClickListener(this);
        // Starts disabled, and updateAddButtonState is the only code here that enables it.
        this.addButton.setEnabled(false);
        this.blockCallCheck = (CheckBox) view.findViewById(R.id.cbBlockCall);
        this.blockMessageCheck = (CheckBox) view.findViewById(R.id.cbBlockMessage);
        this.numberInput = (EditText) view.findViewById(R.id.tvAddNumber);
        this.numberInput.setHint(R.string.phone_lbl_dnd_add_number_hint);
        // This listener receives every edit of the number field and is handed this fragment.
        final DndInformationDialogFragment dndInformationDialogFragment = new DndInformationDialogFragment(this);
        this.numberInput.addTextChangedListener(dndInformationDialogFragment);
        this.numberInput.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
        this.blockCallCheck = (CheckBox) view.findViewById(R.id.cbBlockCall);
        this.blockMessageCheck = (CheckBox) view.findViewById(R.id.cbBlockMessage);
        return view;
    }

    @Override
    public final void onStop() {
        super.onStop();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.numberInput.getWindowToken(), 1);
    }

    @Override
    public final void onClick(View v) {
        // Used as a flag: nonzero means the number is already listed with the requested options.
        int isAlreadyBlocked = 0;
        int id = v.getId();
        String trimmedNumber;
        boolean isValidPattern;
        boolean isPrivateContact;
        if (id == R.id.btnAddToBlackList) {
            trimmedNumber = this.numberInput.getText().toString().trim();
            // Length is checked on the trimmed text, so surrounding spaces don't count toward the
            // 3 to 20 range.
            if (trimmedNumber.length() >= this.minLength && trimmedNumber.length() <= this.maxLength) {
                new BlockedNumberLookup(4);
                // A number that normalizes to an empty string is rejected before any lookup.
                if (CodecUtil.normalizeNumber(trimmedNumber).length() <= 0) {
                    UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_invalid_number), 1);
                } else {
                    // True only when the number is blocked for both kind 2 and kind 1; below, kind
                    // 2 is compared with the call checkbox and kind 1 with the message checkbox.
                    isValidPattern = BlockedNumberLookup.isBlocked(trimmedNumber, 2) && BlockedNumberLookup.isBlocked(trimmedNumber, 1);
                    new BlockedNumberLookup();
                    BlockEntry blockedInfoObj = BlockedNumberLookup.findEntry(trimmedNumber);
                    // Already present when blocked for both, or stored with the same call/message choice
                    if (blockedInfoObj != null) {
                        // && binds tighter than ||. For example, with an entry holding flag 2 only
                        // and only call ticked, both comparisons hold and the number counts as
                        // present. With call and message ticked, the second comparison fails and
                        // the add goes ahead.
                        if (isValidPattern || this.blockCallCheck.isChecked() == blockedInfoObj.hasFlag(2) && this.blockMessageCheck.isChecked() == blockedInfoObj.hasFlag(1)) {
                            isAlreadyBlocked = 1;
                        }
                    } else {
                        isAlreadyBlocked = isValidPattern ? 1 : 0;
                    }
                    if (isAlreadyBlocked != 0) {
                        UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_present_in_blacklist), 1);
                    } else {
                        // Numbers in the private contact list are refused instead of being
                        // blocked.
                        isPrivateContact = PrivacyProtectionHelper.isInContacts(trimmedNumber);
                        if (isPrivateContact) {
                            UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_present_in_private_contact_list), 1);
                        } else {
                            // Stored with an empty name; the same checkbox states are then passed
                            // to the log, so both record the same choice.
                            if (BlockedNumberLookup.addEntry("", trimmedNumber, this.blockCallCheck.isChecked(), this.blockMessageCheck.isChecked())) {
                                DndActivityLog.logNumberAdded(trimmedNumber, this.blockCallCheck.isChecked(), this.blockMessageCheck.isChecked());
                                UiHelpers.hideKeyboard(this.numberInput);
                                // The screen closes only after a successful add; on any failure
                                // the typed text stays for correction.
                                goBack();
                            } else {
                                UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_invalid_number), 1);
                            }
                        }
                    }
                }
            } else {
                // Reached when the trimmed number is shorter than 3 or longer than 20 characters.
                UiHelpers.showCenteredToastById(R.string.phone_msg_dnd_enter_number_invalid_length, 1);
            }
        } else if (id == R.id.rlDndBlockCall) {
            // Tapping the row flips its checkbox, and the button state is then recomputed because
            // it needs at least one option ticked.
            boolean checked = !this.blockCallCheck.isChecked();
            this.blockCallCheck.setChecked(checked);
            updateAddButtonState();
        } else if (id == R.id.rlDndBlockMessage) {
            this.blockMessageCheck.setChecked(!this.blockMessageCheck.isChecked());
            updateAddButtonState();
        }
    }

    public final void updateAddButtonState() {
        // The minimum is tested on the trimmed text but the maximum on the raw text. So a 19-digit
        // number with two trailing spaces (21 characters) disables the button, although onClick
        // would accept it.
        if (this.numberInput.getText().toString() != null && this.numberInput.getText().toString().trim().length() >= this.minLength && this.numberInput.getText().toString().length() <= this.maxLength
                && (this.blockCallCheck.isChecked() || this.blockMessageCheck.isChecked())) {
            this.addButton.setEnabled(true);
            return;
        }
        this.addButton.setEnabled(false);
    }

    @Override
    public final String getScreenName() {
        // Fixed identifier reported for this screen.
        return "AddNumberScreen";
    }
}
