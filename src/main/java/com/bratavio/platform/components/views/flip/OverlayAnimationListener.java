/*
 * Forwards an Animation's start and end events to an OverlayCallback and drops repeat events, so
 * callers implement only two methods.
 */
package com.bratavio.platform.components.views.flip;

import android.view.animation.Animation;

final class OverlayAnimationListener implements Animation.AnimationListener {
	OverlayAnimationListener(OverlayCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.callback.onAnimationStart();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.callback.onAnimationEnd();
	}

	/**
	 * Must be non-null, since both forwarding methods call it; the launcher builds this listener
	 * only when a callback is given.
	 */
	final OverlayCallback callback;
}
