/*
 * Caches the date/time text, details text and selection check box found by id in one row view.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class RecordViewHolder {
    TextView dateTimeView;
    TextView detailsView;
    CheckBox selectCheckBox;

    /**
     * A field stays null if the row has no view with that id.
     */
    public RecordViewHolder(View rowView) {
        dateTimeView = (TextView) rowView.findViewById(R.id.tv_date_time);
        detailsView = (TextView) rowView.findViewById(R.id.tv_details);
        selectCheckBox = (CheckBox) rowView.findViewById(R.id.cb_select);
    }

}
