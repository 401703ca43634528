package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.CountDownTimer;

public final class AutoFinishTimer extends CountDownTimer {
    final SmsBlockDialog dialog;

    /**
	 * Constructor. Counts down 20 seconds, ticking every second.
	 * 
	 * @param SmsAlert
	 *            : The dialog whose activity is finished when the countdown is done.
	 */
	public AutoFinishTimer(SmsBlockDialog SmsAlert) {
		// Runs for 20000 ms in total with a tick every 1000 ms, so the label counts down in whole
		// seconds.
		super(20000L, 1000L);
		this.dialog = SmsAlert;
	}

	/**
	 * finishes the activity.
	 */
	@Override
	public final void onFinish() {
		this.dialog.getActivity().finish();
	}

	/**
	 * on every second. it updates the seconds in TextView in layout.
	 */
	@Override
	public final void onTick(long pMillisUntilFinished) {
		// Integer division truncates, so 14999 ms left shows as 14.
		dialog.timerText.setText(((pMillisUntilFinished) / 1000L) + "");
	}

}
