/*
 * Adapter that shows anti-theft reports as rows with a timestamp, an event name and a checkbox.
 * Checkbox state is shared with the owning AntiTheftReportsFragment: checkedStates holds one flag
 * per position, and checkedCount tracks how many are set. onCheckedChanged keeps both in step and
 * sets the fragment's select-all box only when every row is checked. checkedStates must have an
 * entry for every position, or getView and onCheckedChanged fail.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.mobsec.antitheft.AntiTheftReport;
import com.bratavio.platform.R;
import com.bratavio.platform.utils.DateUtils2;

import java.util.ArrayList;

public final class ReportListAdapter extends ArrayAdapter<AntiTheftReport> implements
CompoundButton.OnCheckedChangeListener {

    private final Context context;
    ArrayList<AntiTheftReport> items;

    /* package */final AntiTheftReportsFragment outer;

    /**
     * Constructor for ReportListAdapter.
     * 
     * @param cx
     *            context/activity
     */
    public ReportListAdapter(AntiTheftReportsFragment fragment, Context cx, ArrayList<AntiTheftReport> list) {
        super(cx, R.layout.tablet_reports_list_item, list);
        outer = fragment;
        this.context = cx;
        this.items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(int position, View aView, ViewGroup aParent) {
        // A new row is inflated on every call, and the passed-in aView is not reused. Each new row
        // is also stored in outer.rowView.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        outer.rowView = inflater.inflate(R.layout.tablet_reports_list_item, aParent,
                false);
        ItemViewHolder holder = (ItemViewHolder) outer.rowView.getTag();

        if (holder == null) {
            holder = new ItemViewHolder(outer.rowView);
            outer.rowView.setTag(holder);
        }

        holder.dateTimeView.setText(DateUtils2.formatTimeStyle(items.get(position).getTimestamp(), 2));
        holder.detailsView.setText(items.get(position).eventName);
        // The saved state is applied before this adapter is set as the listener, so restoring a
        // row's check mark is not counted as a user change.
        holder.selectBox.setChecked(outer.checkedStates.get(position));
        // Need to set onCheckChangeListener everytime a view is created.
        holder.selectBox.setOnCheckedChangeListener(this);
        // Store the position in the checkbox used by the listener at run time.
        holder.selectBox.setTag(Integer.valueOf(position));
        return outer.rowView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {

        // Keep count of the checked items
        if (isChecked) {
            // Never count more items than the list holds.
            if (outer.checkedCount < getCount()) {
                outer.checkedCount++;
            }
        }
        else {
            outer.checkedCount--;
            // Recover from a negative count.
            if (outer.checkedCount < 0) {
                outer.resetCheckedCount();
            }
        }
        // The tag holds the position that getView stored on this checkbox.
        int index = (Integer) buttonView.getTag();
        outer.checkedStates.set(index, isChecked);
        // Example: with 3 items and 2 checked, checking the third makes the count 3, which ticks
        // select-all. Unchecking any row makes it 2 and clears select-all again.
        if (outer.checkedCount == getCount()) {
            outer.selectAllBox.setChecked(true);
        }
        else {
            outer.selectAllBox.setChecked(false);
        }
    }
}
