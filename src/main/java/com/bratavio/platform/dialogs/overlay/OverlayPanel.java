/*
 * Puts an overlay container into an Activity's content view and fades its inner content in and
 * out. The constructor inflates the layout into android.R.id.content and hides it; show makes it
 * visible and plays a fade-in, hide plays the fade-out. When the fade-out ends, a
 * RemoveViewOnAnimationEnd listener holding this panel is called.
 */
package com.bratavio.platform.dialogs.overlay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.bratavio.platform.R;

public class OverlayPanel
{
    protected final int contentId = android.R.id.content;
    protected final int layoutId = R.layout.phone_inappoverlay_container;
    protected final int overlayContentId = R.id.viewInAppOverlayContent;

    protected final Activity activity;
    private ViewGroup rootView;
    ViewGroup container;
    ViewGroup overlayContent;
    LayoutInflater inflater = null;

    private boolean animate = true;
    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;

    public OverlayPanel(Activity activity)
    {
        this.activity = activity;
        this.rootView = (ViewGroup) activity.findViewById(contentId);
        this.inflater = activity.getLayoutInflater();
        // With a non-null root, inflate attaches the layout and returns that root. So container is
        // the activity's content view itself, and the visibility changes here apply to that whole
        // view.
        this.container = (ViewGroup) inflater.inflate(layoutId, rootView);
        this.container.setVisibility(View.INVISIBLE);
        this.overlayContent = (ViewGroup) container.findViewById(overlayContentId);
        this.fadeIn = new AlphaAnimation(0.0f, 1.0f);
        // animate is still true here, so both fades last 500 ms.
        this.fadeIn.setDuration(animate ? 500 : 0);
        this.fadeOut = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOut.setDuration(animate ? 500 : 0);
        this.fadeOut.setAnimationListener(new RemoveViewOnAnimationEnd(this));
    }

    public void show()
    {
        // Starts from fully transparent each time, because fadeIn runs from 0 to 1.
        if(this.container != null)
        {
            this.container.setVisibility(View.VISIBLE);
            this.overlayContent.startAnimation(this.fadeIn);
        }
    }

    /**
     * Changes no visibility; only overlayContent animates out, and the end listener handles what
     * follows.
     */
    public final void hide()
    {
        if(this.overlayContent != null)
        {
            this.overlayContent.startAnimation(fadeOut);
        }
    }
}
