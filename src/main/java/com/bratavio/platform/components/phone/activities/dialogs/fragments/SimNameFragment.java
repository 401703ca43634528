/*
 * Extends the trusted-SIM edit dialog for naming a SIM. Input is capped at 30 characters, and a
 * SimNameWatcher cleans the text and turns OK on or off. OK is refused with a toast when the
 * trimmed name equals one in OTHER_SIM_NAMES_ARRAY.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;

public class SimNameFragment extends EditTrustedSimDialogFragment {

    /**
     * The same 30 is written into SimNameWatcher's limit check, so the two must change together.
     */
    private final int maxLength = 30;
    /**
     * Shared with SimNameWatcher so the limit toast shows once each time the text reaches the cap.
     */
    boolean limitWarned = false;
    private String[] otherSimNames = null;
    private TextWatcher textWatcher = null;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        Bundle args = getArguments();

        if (args != null) {
            otherSimNames = args.getStringArray("OTHER_SIM_NAMES_ARRAY");
        }

        // The watcher is created once per fragment instance, so re-registering it in onStart
        // always uses the same object.
        if (textWatcher == null) {
            textWatcher = new SimNameWatcher(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (editText != null) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            // This replaces any filters already on the field with just the length cap.
            editText.setFilters(filterArray);
            if (textWatcher != null) {
                // Removing before adding keeps a single registration of the watcher when onStart
                // runs again.
                editText.removeTextChangedListener(textWatcher);
                editText.addTextChangedListener(textWatcher);
            }
        }

        // OK starts disabled until the watcher sees non-blank text that differs from
        // editTextMessage.
        okButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            String txt = editText.getText().toString().trim();
            boolean exists = false;

            if (otherSimNames != null && otherSimNames.length > 0) {
                for (int i = 0; i < otherSimNames.length; i++) {
                    // The comparison is exact and case-sensitive, so a name of "work" is accepted
                    // next to an existing "Work".
                    if (otherSimNames[i].equals(txt)) {
                        exists = true;
                        break;
                    }
                }
            }

            if (exists) {
                UiHelpers.showCenteredToastById(R.string.msg_at_existing_sim_name, 2000);
            } else {
                super.onClick(v);
            }
        } else {
            super.onClick(v);
        }
    }
}
