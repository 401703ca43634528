/*
 * Dialog that shows a one-time code under the app's name and finishes its host activity when OK is
 * pressed.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.tools.update.BaseTabDialog;
import com.bratavio.platform.utils.DeviceUtils;

/**
 * The code must be passed to setOtp before the dialog is first shown, because onCreate reads the
 * otp field once when it fills in the text view.
 */
public final class OtpAlertDialog extends BaseTabDialog implements View.OnClickListener {


    private Activity activity;

    private String otp;

    public OtpAlertDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Builds the layout, sets the title to the app name, fills in the code and wires the OK button
     * to this dialog.
     */
    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tablet_dlg_push_alert);
        setTitle(DeviceUtils.getAppName());
        ((TextView) findViewById(R.id.tv_otp)).setText(otp);
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
    }

    public final void setOtp(final String otp) {
        this.otp = otp;
    }

    /**
     * Only the OK button is handled; the host activity is finished first and then the dialog is
     * dismissed.
     */
    @Override
    public final void onClick(final View view) {
        if (view.getId() == R.id.btn_ok) {
            activity.finish();
            dismiss();
        }
    }
}
