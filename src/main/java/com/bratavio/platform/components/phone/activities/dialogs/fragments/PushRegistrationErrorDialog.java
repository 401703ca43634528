/*
 * Reports a failed push registration. onCreate copies the last error text from the PushErrorStore
 * singleton, onCreateView formats it into a short message, and the more-info button swaps in a
 * detailed message built from the same text. The OK button queues a RegistrationRetryTask on the
 * app's task manager and reports result -1 before dismissing, while cancelling the dialog reports
 * 0.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.push.PushErrorStore;
import com.bratavio.platform.push.RegistrationRetryTask;

public final class PushRegistrationErrorDialog extends BaseDialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener {
    TextView infoText;
    Button moreInfoButton;
    String registrationInfo;

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The error is read only once here, so the field keeps this text even if the store changes
        // while the dialog is open.
        this.registrationInfo = PushErrorStore.getInstance().lastError;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.phone_dlg_frg_gcm_registration_error, container, false);
        this.infoText = (TextView) view.findViewById(R.id.tvErrorInfo);
        // The string resource is used as a format pattern, and its placeholder receives the stored
        // error text.
        this.infoText.setText(String.format(getString(R.string.phone_msg_push_gcm_registration_error_info), new Object[]{this.registrationInfo}));
        ((Button) view.findViewById(R.id.btnOk)).setOnClickListener(this);
        this.moreInfoButton = (Button) view.findViewById(R.id.btnMoreInfo);
        this.moreInfoButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        setTitle(getString(R.string.app_name));
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                BrataVioApp.getInstance().getTaskManager().submit(new RegistrationRetryTask());
                // -1 matches Activity.RESULT_OK and the 0 in onCancel matches RESULT_CANCELED,
                // which lets the host tell a retry from a dismissal.
                setResultCode(-1);
                dismissDialog(false);
                return;
            case R.id.btnMoreInfo:
                this.infoText.setText(String.format(getString(R.string.phone_msg_push_gcm_registration_error_detailed_info), new Object[]{this.registrationInfo}));
                // 8 is View.GONE, so the button and the separator below stop taking space once the
                // detailed text is shown, and the button cannot be pressed again.
                this.moreInfoButton.setVisibility(8);
                getView().findViewById(R.id.ivSeparator).setVisibility(8);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        setResultCode(0);
    }
}
