/*
 * Draws a circular progress indicator into a 72 by 72 bitmap, with a thin grey track and a thicker
 * green arc on top. All instances share one static bitmap, so each call overwrites the image
 * returned earlier until clearCache drops it.
 */
package com.bratavio.platform.widgets.phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

final class ProgressRing {

    private static final int ringColor;
    
    private static Bitmap cachedBitmap = null;
    
    private final RectF innerBounds;
    
    private final RectF outerBounds;
    
    private Paint paint; 
    
    static 
    {
        // Resolved once at class load, so BrataVioApp must be initialised before first use.
        ringColor = BrataVioApp.getInstance().getContext().getResources().getColor(R.color.phone_green);        
        cachedBitmap = null;
    }

    public ProgressRing() {

        // The 3.25 inset puts the 4.5-wide arc on radius 32.75, so its outer edge reaches 35, like
        // the track (radius 34, width 2).
        innerBounds = new RectF(3.25F, 3.25F, 68.75F, 68.75F);
        outerBounds = new RectF(0.0F, 0.0F, 72F, 72F);
        paint = new Paint(1);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
    }
    
    public final Bitmap drawProgress(float percentage) {

    	if (cachedBitmap == null)
            cachedBitmap = Bitmap.createBitmap(72, 72, android.graphics.Bitmap.Config.ARGB_8888);
    	
    	// Clears the bitmap to transparent so the previous ring does not show through.
    	cachedBitmap.eraseColor(0);
        
        Canvas canvas = new Canvas(cachedBitmap);
        paint.setStrokeWidth(2F);
        paint.setColor(-3092272);

        canvas.drawCircle(outerBounds.centerX(), outerBounds.centerY(), outerBounds.centerX() - 2F, paint);

        paint.setStrokeWidth(4.5F);
        paint.setColor(ringColor);

        // Starts at the top and sweeps clockwise, so 25 gives a 90-degree quarter ring.
        canvas.drawArc(innerBounds, -90F, (percentage / 100F) * 360F, false, paint);

        return cachedBitmap;
    }

    public static void clearCache() {
    	
        cachedBitmap = null;
    }
}
