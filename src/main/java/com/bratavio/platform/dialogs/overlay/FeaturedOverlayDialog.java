/*
 * Overlay dialog that puts any content view inside the featured_overlay layout, in that layout's
 * content group, and can show or hide the layout's progress circle.
 */
package com.bratavio.platform.dialogs.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratavio.platform.R;

public final class FeaturedOverlayDialog extends OverlayDialog
{
    public FeaturedOverlayDialog(Context context)
    {
        super(context);
    }

    @Override
    public final void setContentView(View view)
    {
        // Inflating against a throwaway FrameLayout without attaching keeps the layout's XML size
        // params, which attachToWindow later reads.
        View base = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.featured_overlay, new FrameLayout(this), false);
        ViewGroup contentView = (ViewGroup) (base.findViewById(R.id.content));
        contentView.addView(view);
        super.setContentView(base);
    }

    public final void setProgressVisible(boolean visible)
    {
        // findViewById searches the current content view, so this call needs setContentView to
        // have run first.
        this.findViewById(R.id.progress_circular).setVisibility((visible) ? View.VISIBLE
                : View.GONE);
    }
}
