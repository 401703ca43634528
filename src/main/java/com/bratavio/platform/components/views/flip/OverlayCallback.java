/*
 * Lets callers react when an overlay flip animation starts and when it ends.
 */
package com.bratavio.platform.components.views.flip;

public interface OverlayCallback {
	void onAnimationStart();

	void onAnimationEnd();
}
