/*
 * Row adapter for the schedule list. The base SimpleAdapter fills the name, type and checkbox
 * views from each map, and getView then attaches new click listeners bound to that row's position.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.bratavio.platform.R;

import java.util.List;
import java.util.Map;

final class ScheduleListAdapter extends SimpleAdapter {
    ScheduleListAdapter(ScheduledScanFragment fragment, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(context, data, R.layout.phone_frg_scan_schedule_home_list_item, from, to);
        this.owner = fragment;
    }

    /**
     * List fragment whose fields the row listeners read and write.
     */
    final ScheduledScanFragment owner;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Each bind overwrites the owner's nameContainer and stateContainer, so after layout they
        // point at the last row bound, not at any particular schedule.
        owner.nameContainer = (LinearLayout) view.findViewById(R.id.llNameContainer);
        owner.nameContainer.setOnClickListener(new ScheduleItemClickListener(this, position));

        owner.stateContainer = (FrameLayout) view.findViewById(R.id.flStateContainer);
        owner.stateContainer.setOnClickListener(new ScheduleStateClickListener(this, view, position));

        return view;
    }
}
