/*
 * Offers three registration choices, activation, renewal or free trial, and starts the matching
 * screen for a result. A RESULT_OK (-1) from that screen is passed to this screen's caller and
 * closes it. While StartupManager.antiTheftActive is set, the screen instead brings
 * StartupManager.receiverClass to the front and finishes. A free trial is refused with a toast
 * when the resources forbid repeat trials and a system setting named by the MD5 of the package
 * name already exists.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.StringUtils;

public class ScrRegistrationType extends TabletActivity implements View.OnClickListener {
    public static int registrationFlowId = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_registration_type);
        if (StartupManager.antiTheftActive) {
            Intent intent = new Intent(this, StartupManager.receiverClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // finish() does not return from onCreate, so the click listeners below are still
            // attached.
            finish();
        }
        findViewById(R.id.rlActivation).setOnClickListener(this);
        findViewById(R.id.rlRenewal).setOnClickListener(this);
        findViewById(R.id.rlFreeTrial).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // -1 is RESULT_OK: a completed registration further down is passed back through this
            // screen to its caller.
            case -1:
                setResult(-1);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        new AntiTheftController();
        int id = v.getId();
        Intent intent;
        if (id == R.id.rlActivation) {
            intent = new Intent(this, ScrInternetActivation.class);
        } else if (id == R.id.rlRenewal) {
            intent = new Intent(this, ScrRenewNow.class);
        } else if (id == R.id.rlFreeTrial) {
            // A free trial may be taken only once unless the resources allow more
            if (!BrataVioApp.getInstance().getContext().getResources().getBoolean(R.bool.multiple_free_trial_allowed)) {
                // The setting's name is the MD5 of the package name; any stored value at all
                // counts as a trial already taken.
                String freeTrialMarker = Settings.System.getString(getContentResolver(), StringUtils.md5(BrataVioApp.getInstance().getContext().getPackageName()));
                if (freeTrialMarker != null) {
                    UiHelpers.showCenteredToast(BrataVioApp.getInstance().getContext().getString(R.string.msg_free_trial_already_activated), Toast.LENGTH_LONG);
                    return;
                }
            }
            intent = new Intent(this, ScrInternetFreeTrialActivation.class);
        } else {
            // Clicks on any other view start nothing.
            return;
        }
        // Every target gets registrationFlow 3; ScrRenewNow passes it on to the screens it
        // launches.
        intent.putExtra("registrationFlow", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 0);
    }
}
