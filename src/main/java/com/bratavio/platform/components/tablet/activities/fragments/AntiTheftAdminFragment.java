/*
 * Shows one checkbox for uninstall protection and keeps it in step with an AntiTheftController.
 * Ticking the box turns protection on at once. Unticking it while protection is on only opens a
 * confirmation dialog and leaves the box ticked. In this class, only hide() turns protection off
 * and unticks the box.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.tools.update.ConfirmationDialog;

public class AntiTheftAdminFragment extends FragmentHooks implements OnClickListener {
    private AntiTheftController antiTheftSettings;
    private CheckBox deviceAdminCheckBox;
    private int layoutResId;
    /**
     * Set to 7 in the constructor when the SIM change alert is on, otherwise left at 1.
     */
    private int protectionLevel;
    private RelativeLayout checkBoxLayout;
    boolean adminChecked;
    private View rootView;

    public AntiTheftAdminFragment() {
        this.layoutResId = R.layout.tablet_at_uninstall_protection;
        this.adminChecked = false;
        Bundle bundle = new Bundle();
        this.protectionLevel = 1;
        this.antiTheftSettings = new AntiTheftController();
        if (this.antiTheftSettings.isSimChangeAlertOn()) {
            this.protectionLevel = 7;
        }
        bundle.putInt("layout", this.layoutResId);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(getArguments().getInt("layout", this.layoutResId), container, false);
        this.deviceAdminCheckBox = (CheckBox) this.rootView.findViewById(R.id.toggleDeviceAdmin);
        this.deviceAdminCheckBox.setChecked(this.antiTheftSettings.isUninstallProtectionOn());
        // The box and the row around it both send clicks to onClick, which treats a row tap as a
        // tap on the box.
        this.deviceAdminCheckBox.setOnClickListener(this);
        this.checkBoxLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_at_check_box);
        this.checkBoxLayout.setOnClickListener(this);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read the state again on each resume, since protection can change while the fragment is
        // paused.
        this.deviceAdminCheckBox.setChecked(this.antiTheftSettings.isUninstallProtectionOn());
    }

    @Override
    public final void hide() {
        this.antiTheftSettings.disableUninstallProtection();
        this.deviceAdminCheckBox.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ConfirmationDialog confirmationDialog;
        if (id == R.id.toggleDeviceAdmin) {
            if (this.antiTheftSettings.isUninstallProtectionOn()) {
                confirmationDialog = new ConfirmationDialog();
                confirmationDialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
                confirmationDialog.setMessage(getString(R.string.lbl_at_uninstall_secure_confirm));
                confirmationDialog.setRequestId(R.id.fl_detailsLayout);
                confirmationDialog.setOkText(getString(R.string.btn_yes));
                confirmationDialog.setCancelText(getString(R.string.btn_no));
                confirmationDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
                // A CheckBox toggles itself before its click listener runs, so the tap has already
                // unticked it; it is ticked again because protection is still on at this point.
                this.deviceAdminCheckBox.setChecked(true);
                return;
            }
            // Protection was off, so this tap turns it on; the tap itself has already ticked the
            // box.
            this.antiTheftSettings.enableUninstallProtection();
        } else if (id == R.id.rl_at_check_box) {
            // Sends a row tap to the checkbox branch, but calling onClick directly does not toggle
            // the box first.
            onClick(this.deviceAdminCheckBox);
        }
    }
}
