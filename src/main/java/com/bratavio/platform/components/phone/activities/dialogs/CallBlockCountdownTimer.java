/*
 * Counts down 20 seconds in 1-second ticks, writes the whole seconds left into the dialog's
 * timerText, and finishes the dialog's activity at the end.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.CountDownTimer;

public final class CallBlockCountdownTimer extends CountDownTimer {

	public CallBlockCountdownTimer(RealTimeCallBlockDialog callBlockScreenInstance) {
		super(20000L, 1000L);
		_messageWaitFragment = callBlockScreenInstance;

	}

	final RealTimeCallBlockDialog _messageWaitFragment;

	@Override
	public final void onFinish() {
		_messageWaitFragment.getActivity().finish();
	}

	@Override
	public final void onTick(long millisUntilTick) {
		// Integer division drops the fraction, so 19,400 ms left shows as 19.
		long secsRemaining = millisUntilTick / 1000L;
		_messageWaitFragment.timerText.setText("" + secsRemaining);
	}

}
