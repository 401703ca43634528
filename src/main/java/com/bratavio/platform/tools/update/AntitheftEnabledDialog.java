/*
 * Shows the success dialog after anti-theft protection is turned on. The OK button, the demo
 * button, the GPS button and the static handleBackKey all open the anti-theft settings screen and
 * finish the current activity. The fragment is retained across configuration changes, so
 * onDestroyView detaches the dismiss message and listener to keep the dialog alive. The GPS button
 * and its info row are made visible, and the button given its listener, only when anti-theft and
 * the SIM change alert are both off. Otherwise they keep the visibility the layout gives them.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.AtDeviceBlocker;
import com.bratavio.platform.antitheft.EventBundleCodec;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrAntitheftSettings;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;

public final class AntitheftEnabledDialog extends DialogFragment implements View.OnClickListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment, and the dialog it owns, across configuration
        // changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        BaseTabDialog dialog = new BaseTabDialog(getActivity());
        String dlgTitle;

        dialog.setContentView(R.layout.tablet_at_dlg_enabled_success);
        dlgTitle = BrataVioApp.getInstance().getContext().getString(R.string.lbl_at_enabled_success);
        dialog.setTitle(dlgTitle);

        Button btnViewDemo = (Button) dialog.findViewById(R.id.btnViewDemo);
        btnViewDemo.setOnClickListener(this);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        Button btnGpsSetting = (Button) dialog.findViewById(R.id.btnGpsSetting);
        RelativeLayout relLayGpsInfo = (RelativeLayout) dialog.findViewById(R.id.rl_gps_info);
        // The GPS button only gets its click listener here, so when either anti-theft or the SIM
        // change alert is on, the btnGpsSetting case in onClick cannot be reached.
        if (!AntiTheftController.isAntiTheftEnabled() && !new AntiTheftController().isSimChangeAlertOn()) {
            btnGpsSetting.setVisibility(View.VISIBLE);
            relLayGpsInfo.setVisibility(View.VISIBLE);
            btnGpsSetting.setOnClickListener(this);
        }
        // Key events on the dialog go to a BackKeyListener2 built with this fragment.
        dialog.setOnKeyListener(new BackKeyListener2(this));

        TextView tvInfo = (TextView) dialog.findViewById(R.id.tvInfo);
        // The info text depends on DeviceState being ready; when it is not, the no_SIM variant of
        // the string is shown.
        if (DeviceState.getInstance().isReady()) {
            tvInfo.setText(R.string.lbl_AT_dlg_enable_success_list);
        } else {
            tvInfo.setText(R.string.lbl_AT_dlg_enable_success_list_no_SIM);
        }
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        // Keep the retained dialog from being dismissed along with the view
        if (this.getDialog() != null && getRetainInstance()) {
            // Clearing both means the dialog's teardown on a configuration change does not reach
            // the fragment's dismiss handling.
            this.getDialog().setDismissMessage(null);
            this.getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Each button branch first makes the dialog non-cancelable, and only then leaves
                // through openAntitheftSettings.
                setCancelable(false);
                openAntitheftSettings();
                return;
            case R.id.btnViewDemo:
                setCancelable(false);
                openAntitheftSettings();
                // The demo branch opens the settings screen first, then enables EventBundleCodec
                // and starts AtDeviceBlocker.
                EventBundleCodec.setEnabled(true);
                AtDeviceBlocker.getInstance().onStart();
                return;
            case R.id.btnGpsSetting:
                setCancelable(false);
                openAntitheftSettings();
                // The location settings screen is started after the anti-theft settings intent, so
                // it is launched last and lands on top.
                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            default:
                return;
        }
    }

    /**
     * Back on the success dialog leaves it the way OK does, for the anti-theft settings; the key is
     * consumed.
     */
    static boolean handleBackKey(AntitheftEnabledDialog dialog) {
        dialog.setCancelable(false);
        dialog.openAntitheftSettings();
        return true;
    }

    final void openAntitheftSettings() {
        // The static TabletMenuActivity.mLastScreenActivity is set to ScrAntitheftSettings before
        // switching screens.
        TabletMenuActivity.mLastScreenActivity = ScrAntitheftSettings.class;
        Intent intent = new Intent(getActivity(), ScrAntitheftSettings.class);
        // finish() only schedules the close, so the activity is still attached for the later
        // startActivity call; the intent carries setupFlag=true for ScrAntitheftSettings.
        getActivity().finish();
        intent.putExtra("setupFlag", true);
        startActivity(intent);
    }
}
