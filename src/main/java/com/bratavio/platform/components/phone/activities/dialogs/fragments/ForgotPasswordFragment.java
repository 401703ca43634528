/*
 * Shows a forgot-password dialog whose message either is hidden or names the server link as a
 * clickable web URL. The Yes button logs an analytics event and asks AppPrefs to generate an OTP.
 * Both buttons then set a canceled result code and clear the busy state. Once the view exists, the
 * dialog window is set to resize when the soft keyboard opens.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.ServerLinks;

public class ForgotPasswordFragment extends BaseDialogFragment implements View.OnClickListener {
        private Button cancelButton, okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.phone_dlg_frg_forgot_password, container, false);
        setTitle(getString(R.string.phone_title_settings_get_pwd));
        TextView msg = (TextView) v.findViewById(R.id.tvMsg4);
        // Build type 4 hides the link message entirely, so only the other builds read the server
        // URL.
        if (BuildSettings.getBuildType() == 4) {
            msg.setVisibility(View.GONE);
        } else {
            String newMessage = ServerLinks.getMobCloudUrl();

            // Strip a trailing '/' from the link
            if (newMessage == null) {
                // A null link is shown as an empty string rather than stopping the message from
                // being built.
                newMessage = "";
            } else if ('/' == newMessage.charAt(newMessage.length() - 1)) {
                newMessage = newMessage.substring(0, newMessage.length() - 1);
            }
            // The link fills the format argument of the string resource, and Linkify then makes
            // any web URL in the final text clickable.
            msg.setText(this.getString(R.string.phone_msg_settings_forgot_pwd_msg4, newMessage));
            Linkify.addLinks(msg, Linkify.WEB_URLS);
        }

        cancelButton = (Button) v.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        okButton = (Button) v.findViewById(R.id.btnYes);
        okButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resize the dialog when the soft keyboard appears
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

        @Override
        public void onClick(View v) {

            int id = v.getId();
            // Only the Yes button sends the analytics event and triggers OTP generation; Cancel
            // falls straight through to the shared closing steps.
            if (id == R.id.btnYes) {
                AppPrefs mPrefs = new AppPrefs();
                AnalyticsTracker mAnalyticsTracker = AnalyticsTracker.getInstance();

                mAnalyticsTracker.sendEvent("Settings", "Clicked", BrataVioApp.getInstance().getContext().getString(R.string.phone_ga_settings_event_otp_generated));

                mPrefs.generateOtp();
            }
            // The same canceled result code is set whichever button was pressed, and no result
            // data is attached.
            setResultCode(Activity.RESULT_CANCELED);
            setBusy(false);
        }

        /**
         * Passes the message to UiHelpers.showCenteredToast with a fixed second argument of 0.
         */
        public static void showToast(String msg) {
            UiHelpers.showCenteredToast(msg, 0);
        }
    }
