/*
 * Handles the Go button of the password dialog. It reads and trims the password field and checks
 * the text with AppPrefs. Empty input or a rejected password shows a red error message and clears
 * the field. An accepted one acts on the fragment's mode, hides the soft keyboard and dismisses
 * the fragment tagged dlgSettingsProtection.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.utils.AppPrefs;

final class PasswordSubmitListener implements View.OnClickListener {

    final PasswordProtectionDialog fragment;

    /**
     * Views are looked up on this dialog rather than on the fragment, so it must be the dialog
     * whose content holds etPassword and tv_error_message.
     */
    final Dialog dialog;

    PasswordSubmitListener(PasswordProtectionDialog fragment, Dialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        final EditText passWorEditText = ((EditText) dialog.findViewById(R.id.etPassword));
        final String Password = ((EditText) dialog.findViewById(R.id.etPassword)).getText().toString().trim();
        // Input of only spaces trims to empty and gets the wrong-password message without AppPrefs
        // being consulted.
        if (Password == null || Password.length() <= 0) {
            final TextView textView = (TextView) dialog.findViewById(R.id.tv_error_message);
            textView.setText(fragment.getActivity().getString(R.string.lbl_gs_error_wrong_password));
            textView.setTextColor(Color.RED);
            ((EditText) dialog.findViewById(R.id.etPassword)).setText("");

        } else {
            final AppPrefs appPrefs = new AppPrefs();
            if (appPrefs.checkPassword(Password)) {

                // General mode opens the details panel. Otherwise success is recorded in the
                // static AppPrefs.settingsUnlocked flag.
                if (fragment.generalPasswordMode) {
                    ((TabletActivity) fragment.getActivity()).showDetailsLayout(fragment.detailsLayoutId);
                } else {
                    AppPrefs.settingsUnlocked = true;
                }

                // The keyboard is hidden with the field's window token while that window still
                // exists, before the dismissal below.
                final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passWorEditText.getWindowToken(), 0);
                // Closing goes through DialogFragmentHelper by fragment tag rather than through
                // this listener's dialog reference.
                DialogFragmentHelper.dismissDialogFragment(fragment.getActivity(), "dlgSettingsProtection");
            } else {
                // A rejected password gets the same message and clearing as empty input, so the
                // user cannot tell the two apart.
                final TextView textView = (TextView) dialog.findViewById(R.id.tv_error_message);
                textView.setText(fragment.getActivity().getString(R.string.lbl_gs_error_wrong_password));
                textView.setTextColor(Color.RED);
                ((EditText) dialog.findViewById(R.id.etPassword)).setText("");
            }

        }

    }

}
