/*
 * Tracks seek bar movement for a SeekBarPromptFragment: each change marks the progress as
 * user-changed, turns the bar into a level through PowerSavingFragment.progressToLevel, shows that
 * level in the value label and shifts the label's left padding to follow it. Touch start and stop
 * are ignored.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.widget.SeekBar;

import com.bratavio.platform.R;

final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
	final SeekBarPromptFragment   owner;

	ProgressChangeListener(SeekBarPromptFragment owner) {
		this.owner = owner;
	}

	public final void onStopTrackingTouch(final SeekBar seekBar) {

	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {

	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

		// fromUser is not checked, so a programmatic setProgress made after the listener is
		// attached also sets this flag.
		owner.userChangedProgress = true;
		
		owner.currentValue = PowerSavingFragment.progressToLevel(owner.seekBar);
		
		owner.valueText.setText(String.format(owner.getResources().getString(R.string.power_saving_default_value),
				owner.currentValue));
		
		// Move the value label along with the selected level
		int padding = 5 + (owner.currentValue * (owner.seekBar.getRight() - owner.seekBar.getLeft()))
				/ owner.seekBar.getMax();
		owner.valueText.setPadding(padding, 0, 0, 0);
	}
}
