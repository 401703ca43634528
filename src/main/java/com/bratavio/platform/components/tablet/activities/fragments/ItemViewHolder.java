/*
 * Looks up the date-time text, details text and selection check box of one list-item view once, so
 * code holding the holder need not search the view again.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class ItemViewHolder {
    TextView dateTimeView;
    TextView detailsView;
    CheckBox selectBox;

    public ItemViewHolder(View view) {
        dateTimeView = (TextView) view.findViewById(R.id.tv_date_time);
        detailsView = (TextView) view.findViewById(R.id.tv_details);
        selectBox = (CheckBox) view.findViewById(R.id.cb_select);
    }
}
