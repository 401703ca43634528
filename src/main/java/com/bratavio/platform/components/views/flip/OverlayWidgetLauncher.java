/*
 * Flips a view into or out of sight with a 300 ms accelerating FlipAnimation. flipIn turns from 90
 * to 0 degrees and flipOut from 0 to -90, so the view is edge-on at one end of each, and
 * fill-after keeps the final angle once the animation stops.
 */
package com.bratavio.platform.components.views.flip;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

public final class OverlayWidgetLauncher {
	
	// Rotates the view around the screen centre on the Y axis.
	private static void startFlip(final float fromDegrees, final float toDegrees, final boolean reverse, final View view,
            final WindowManager manager, final OverlayCallback callback) {
		
		Display display = manager.getDefaultDisplay();
		// For a 1080 by 1920 display the pivot is 540, 960, whatever the view's own position.
		float centerX = (float)display.getWidth() / (float)2;
		float centerY = (float)display.getHeight() / (float)2;
		FlipAnimation animation = new FlipAnimation(fromDegrees, toDegrees, centerX, centerY, reverse);
		animation.reset();
		animation.setDuration(300L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		// With a null callback no listener is attached and the flip runs unobserved.
		if(callback != null) {
			animation.setAnimationListener(new OverlayAnimationListener(callback));
		}

		// Clearing first cancels any flip still running, so the new one starts from its own
		// initial angle.
		view.clearAnimation();
		view.startAnimation(animation);
   }
   
   public static void flipIn(View view, WindowManager manager, OverlayCallback callback) {
	   startFlip(90.0F, 0.0F, false, view, manager, callback);
   }
   
   public static void flipOut(View view, WindowManager manager, OverlayCallback callback) {
	   startFlip(0.0F, -90.0F, true, view, manager, callback);
   }
}
