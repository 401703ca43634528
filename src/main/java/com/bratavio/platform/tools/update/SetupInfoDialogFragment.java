/*
 * Offers to set up anti-theft in a themed dialog whose benefits text depends on whether the device
 * is ready. Setup dismisses the dialog and launches the settings activity at the first wizard
 * step; cancel only dismisses.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrAtSetupSettings;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;
import com.bratavio.platform.components.tablet.activities.fragments.WizardStep;

public final class SetupInfoDialogFragment extends DialogFragment implements View.OnClickListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes; onDestroyView depends on this flag.
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseTabDialog themedDialog = new BaseTabDialog(getActivity());

        themedDialog.setContentView(R.layout.tablet_antitheft_dlg_setup_info);
        themedDialog.setTitle(R.string.title_dlg_at_enable);

        TextView txv = (TextView) themedDialog.findViewById(R.id.tvBenifitsList);

		// Uses the no-SIM wording when DeviceState reports the device is not ready.
		if (DeviceState.getInstance().isReady())
			txv.setText(R.string.lbl_AT_dlg_benefits_list);
		else
			txv.setText(R.string.lbl_AT_dlg_benefits_list_no_SIM);

        ((Button) themedDialog.findViewById(R.id.btnSetupAntitheft)).setOnClickListener(this);
        ((Button) themedDialog.findViewById(R.id.btnCancel)).setOnClickListener(this);

        return themedDialog;
    }

    @Override
    public final void onDestroyView() {
        // For a retained fragment, clearing the dismiss message and listener stops the dialog from
        // being dismissed as its view is destroyed.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

	@Override
	public final void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.btnSetupAntitheft) {
			TabletMenuActivity.mLastScreenActivity = ScrAtSetupSettings.class;
			getDialog().dismiss();
			int fragmentNumber = WizardStep.STEP1.ordinal();
			Intent intent = new Intent(BrataVioApp.getInstance().getContext(),
					ScrAtSetupSettings.class);
			// NEW_TASK is required because the start comes from the application context rather
			// than an activity; CLEAR_TOP reuses an existing instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// STEP1's ordinal tells the settings activity which wizard fragment to open.
			intent.putExtra("FragmentId", fragmentNumber);
			BrataVioApp.getInstance().getContext().startActivity(intent);
		} else if (viewId == R.id.btnCancel) {
			getDialog().dismiss();
		}
	}
}
