/*
 * Activity that asks the user for device administrator rights and reacts to the answer. When its
 * intent carries the add-device-admin action, onCreate enables the admin receiver and launches the
 * system prompt with request code 50, the only code onActivityResult acts on. A refusal turns auto
 * start off and then either shows a confirmation dialog on device type 2 or finishes at once.
 * Acceptance turns on uninstall protection and auto start, notifies listeners, posts an event and
 * finishes; on the dialog path, onClick closes the dialog and the activity.
 */
package com.bratavio.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.tools.update.BaseTabDialog;
import com.bratavio.platform.ui.ResultData;

public class DeviceAdminHelperActivity
extends Activity
implements View.OnClickListener {
    /**
     * Created only on the refusal path for device type 2; onClick dereferences it, so it must be
     * set before the OK button can be pressed.
     */
    public BaseTabDialog dialog;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String string = this.getIntent().getStringExtra("action");
        if (string.equals("android.app.action.ADD_DEVICE_ADMIN")) {
            DeviceAdminHelper.getInstance();
            DeviceAdminHelper.enableReceiver();
            Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            DeviceAdminHelper.getInstance();
            intent.putExtra("android.app.extra.DEVICE_ADMIN", DeviceAdminHelper.getAdminComponent());
            // For any other intent action nothing is launched and the activity stays open.
            this.startActivityForResult(intent, 50);
        }
    }

    protected void onActivityResult(int n, int n2, Intent intent) {
        super.onActivityResult(n, n2, intent);
        // True when the build device type is 2; only then does a refusal show the in-app dialog
        // instead of finishing.
        boolean bl = BuildSettings.getBuildDevice() == 2;
        switch (n2) {
            // Result 0 is RESULT_CANCELED: the user refused admin rights, so auto start is turned
            // off and feature 23 is switched off.
            case 0: {
                switch (n) {
                    case 50: {
                        GeneralSettings.getInstance().setAutoStart(false);
                        BrataVioApp.getInstance().getActivityTracker().onStateChanged(23);
                        String string = this.getString(R.string.title_warning);
                        String string2 = this.getString(R.string.msg_at_uninstall_secure);
                        this.getString(R.string.btn_ok);
                        if (bl) {
                            this.dialog = new BaseTabDialog(this);
                            this.dialog.setContentView(R.layout.tablet_dlg_confirmation);
                            this.dialog.setTitle(string);
                            TextView textView = (TextView)this.dialog.findViewById(R.id.tv_message);
                            textView.setText(string2);
                            Button button = (Button)this.dialog.findViewById(R.id.btn_ok);
                            button.setOnClickListener(this);
                            this.dialog.show();
                            this.dialog.setOnKeyListener(new BackKeyListener(this));
                            // The dialog path leaves without finishing; the activity closes later
                            // through onClick.
                            break;
                        }
                        this.finish();
                    }
                }
                break;
            }
            // Result -1 is RESULT_OK: uninstall protection is turned on and auto start is enabled. It
            // then notifies controller 5 and posts event 56 before finishing.
            case -1: {
                switch (n) {
                    case 50: {
                        AppConfig.getInstance().setUninstallPrtOn(true);
                        GeneralSettings.getInstance().setAutoStart(true);
                        BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, null);
                        ResultData resultData = new ResultData(8);
                        EventBus.getInstance().post(56, resultData);
                        this.finish();
                    }
                }
            }
        }
    }

    /**
     * Registered only on the dialog's OK button, so dialog is already set whenever this runs.
     */
    public void onClick(View view) {
        this.dialog.dismiss();
        this.finish();
    }
}
