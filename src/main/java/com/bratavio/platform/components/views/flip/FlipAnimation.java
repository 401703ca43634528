/*
 * Rotates a view about the Y axis from one angle to another, pivoting on a given point, using a
 * Camera created in initialize. Each frame interpolates the angle linearly, applies a Z
 * translation scaled by the elapsed or the remaining fraction depending on reverse, and copies the
 * camera's matrix into the transformation.
 */
package com.bratavio.platform.components.views.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
	public FlipAnimation(final float from, final float to, final float x,
			final float y, final boolean reverse) {
		this.fromDegrees = from;
		this.toDegrees = to;
		this.centerX = x;
		this.centerY = y;
		// Depth is always 0, so the Z translation in applyTransformation moves nothing.
		this.depth = 0.0F;
		this.reverse = reverse;
	}

	@Override
	public final void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// applyTransformation uses this camera, so it depends on initialize having run first.
		this.camera = new Camera();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		float degrees = this.fromDegrees;
		// Example: from 90 to 0 at time 0.25 gives 90 + (0 - 90) * 0.25 = 67.5 degrees.
		degrees += (this.toDegrees - degrees) * interpolatedTime;
		float pivotX = this.centerX;
		float pivotY = this.centerY;
		Camera camera = this.camera;
		Matrix matrix = transformation.getMatrix();
		camera.save();
		if (this.reverse) {
			camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
		} else {
			camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
		}

		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Rotate around the centre point instead of the origin.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;
}
