/*
 * Stores visibility for an empty-state group and a data group, and each setter reapplies both to
 * the fragment's current view.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.platform.R;

public abstract class EmptyDataFragment extends BaseResultFragment {

    /**
     * Both groups start hidden until a setter is called.
     */
    private int emptyVisibility = View.GONE;
    private int dataVisibility = View.GONE;

    public final void setEmptyVisible(boolean visible) {
        emptyVisibility = visible ? View.VISIBLE : View.GONE;
        updateVisibility(getView());
    }

    public final void setDataVisible(boolean visible) {
        dataVisibility = visible ? View.VISIBLE : View.GONE;
        updateVisibility(getView());
    }

    public final void updateVisibility(View fv) {
        // Before the view exists getView() is null, so states are only stored until
        // updateVisibility is called with a view.
        if (fv != null) {
            View emptyView = fv.findViewById(R.id.vgEmpty);
            emptyView.setVisibility(emptyVisibility);

            View dataView = fv.findViewById(R.id.vgData);
            dataView.setVisibility(dataVisibility);
        }
    }
}
