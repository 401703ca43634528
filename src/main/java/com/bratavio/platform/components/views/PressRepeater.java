/*
 * Drives a number picker's button feedback as a Runnable posted on the picker. startTap and
 * startLongPress each cancel pending work, record a mode (1 tap, 2 long press) and an action (1
 * increment, 2 decrement), then post this object. When run, tap mode sets the matching pressed
 * flag and redraws that button's strip, while long-press mode steps the value and redraws it.
 */
package com.bratavio.platform.components.views;

import android.view.ViewConfiguration;

final class PressRepeater implements Runnable {

	PressRepeater(NumberPicker np) {
		this.tapCode = 1;
		this.longPressCode = 2;
		this.picker = np;
	}

	/**
	 * Zeroing mode and action means a run already taken off the queue matches no case and does
	 * nothing; only strips whose pressed flag was set are redrawn.
	 */
	public final void cancel() {
		this.mode = 0;
		this.action = 0;
		this.picker.removeCallbacks(this);
		if (this.picker.incrementPressed) {
			this.picker.incrementPressed = false;
			this.picker.invalidate(0, this.picker.incrementTop,
					this.picker.getRight(), this.picker.getBottom());
		}
		if (this.picker.decrementPressed) {
			this.picker.decrementPressed = false;
			this.picker.invalidate(0, 0, this.picker.getRight(),
					this.picker.decrementBottom);
		}
	}

	/**
	 * If cancel runs before the tap timeout, the callback is removed and the pressed highlight
	 * never appears.
	 */
	public final void startTap(int i) {
		cancel();
		this.mode = this.tapCode;
		this.action = i;
		this.picker.postDelayed(this,
				ViewConfiguration.getTapTimeout());
	}

	public final void startLongPress(int i) {
		cancel();
		this.mode = this.longPressCode;
		this.action = i;
		this.picker.post(this);
	}

	@Override
	public final void run() {
		switch (this.mode) {
		case 1:
			switch (this.action) {
			case 1:
				this.picker.incrementPressed = true;
				this.picker.invalidate(0, this.picker.incrementTop,
						this.picker.getRight(), this.picker.getBottom());
				break;
			case 2:
				this.picker.decrementPressed = true;
				this.picker.invalidate(0, 0, this.picker.getRight(),
						this.picker.decrementBottom);
				break;
			}
			break;
		case 2:
			switch (this.action) {
			case 1:
				// While the increment flag is false this re-posts itself after the pressed-state
				// duration, then steps the value once.
				if (!this.picker.incrementPressed) {
					this.picker.postDelayed(this,
							ViewConfiguration.getPressedStateDuration());
				}
				NumberPicker.increment(this.picker);
				this.picker.invalidate(0, this.picker.incrementTop,
						this.picker.getRight(), this.picker.getBottom());
				break;
			case 2:
				if (!this.picker.decrementPressed) {
					this.picker.postDelayed(this,
							ViewConfiguration.getPressedStateDuration());
				}
				NumberPicker.decrement(this.picker);
				this.picker.invalidate(0, 0, this.picker.getRight(),
						this.picker.decrementBottom);
				break;
			}
			break;
		}
	}

	final NumberPicker picker;
	private final int tapCode;
	private final int longPressCode;
	private int mode;
	private int action;
}
