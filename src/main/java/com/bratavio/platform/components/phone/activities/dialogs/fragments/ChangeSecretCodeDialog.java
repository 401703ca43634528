/*
 * Presents a personal-security introduction on top of the generic confirmation dialog layout,
 * replacing its title, message and button labels. The positive button is relabelled as a demo and
 * flags the security screen as shown through the PersonalSecurityService singleton. The negative
 * button is relabelled as configure and opens the ScrSettingsHome activity on the panic settings
 * fragment. Callers open the dialog through the static show helper on a BaseResultFragment host.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment;
import com.bratavio.platform.components.phone.activities.dialogs.PanicSettingsFragment;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;

public final class ChangeSecretCodeDialog extends ConfirmationDialogFragment {
    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstance) {
        // The superclass inflates the confirmation layout, so the button and message lookups below
        // only work after this call returns.
        View view = super.onCreateView(layoutInflater, parent, savedInstance);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        TextView tvDlgFrgMessage = (TextView) view.findViewById(R.id.tvDlgFrgMessage);
        setTitle(R.string.phone_title_ps_dlg_intro);
        tvDlgFrgMessage.setText(R.string.phone_msg_ps_dlg_intro);
        btnOk.setText(R.string.phone_btn_ps_demo);
        btnCancel.setText(R.string.phone_btn_ps_configure);
        return view;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                Intent intent = new Intent(getActivity(), ScrSettingsHome.class);
                intent.putExtra("fragmentclass", PanicSettingsFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.btnOk:
                // The demo button shows the emergency screen in demo mode.
                PersonalSecurityService.getInstance().setSecurityScreenShown(true);
                break;
        }
        // This runs after either branch, and also for any other view id, so the dialog closes
        // whatever was clicked.
        dismissDialog(false);
    }

    public static void show(BaseResultFragment fragmentHost) {
        fragmentHost.showDialog(new ChangeSecretCodeDialog());
    }
}
