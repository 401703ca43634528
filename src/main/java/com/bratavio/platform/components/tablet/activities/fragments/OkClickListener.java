/*
 * Handles the dialog's OK button: it stores the bar's level on the host as brightnessLevel, then
 * runs the power-saving confirmation or applies the level as brightness, depending on the dialog
 * type, and dismisses the dialog.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	final SeekBarPromptFragment   owner;

	OkClickListener(SeekBarPromptFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {	
		
		owner.host.brightnessLevel = PowerSavingFragment.progressToLevel(owner.seekBar);

		if (owner.getDialogType().equals("powerSavingDialog")) {
			SeekBarPromptFragment.confirmPowerSavingLevel(owner, owner.host.brightnessLevel);
		} else if (owner.getDialogType().equals("brightnessPromptDialog")) {
			owner.applySeekValue(owner.host.brightnessLevel);
		}
		owner.getDialog().dismiss();
	}
	
}
