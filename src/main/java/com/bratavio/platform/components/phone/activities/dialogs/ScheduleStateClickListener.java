/*
 * Flips a row's enable checkbox when its state area is tapped, then keeps the row data and the
 * schedule store in step.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.widget.CheckBox;

import com.bratavio.platform.R;

import java.util.HashMap;

final class ScheduleStateClickListener implements View.OnClickListener {
    final View itemView;
	final ScheduleListAdapter adapter;
	final int position;

    ScheduleStateClickListener(ScheduleListAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        CheckBox state = (CheckBox) itemView.findViewById(R.id.cbEnable);
        boolean checked = !state.isChecked();
        state.setChecked(checked);

        // Position indexes both scheduleItems and scheduleStore, which relies on onStart building
        // the list in the store's order. The map is updated before notifyDataSetChanged so the
        // rebound row shows the new state.
        HashMap<String, Object> item = adapter.owner.scheduleItems.get(position);
        item.put("STATE", checked);
        adapter.owner.scheduleItems.set(position, item);
        adapter.owner.adapter.notifyDataSetChanged();

        adapter.owner.scheduleStore.setEnabled(position, checked);
    }
}
