/*
 * Opens the detail screen for an existing schedule when the name area of a row is tapped. It
 * passes isnew false, the row position, and a description built from the schedule store entry at
 * that position. It also sets the owning list fragment as the target, with request code 80.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

final class ScheduleItemClickListener implements View.OnClickListener {
    final ScheduleListAdapter adapter;
	final int position;

    ScheduleItemClickListener(ScheduleListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Fragment newFragment = Fragment.instantiate(adapter.owner.getActivity(), ScheduledScanDetailFragment.class.getName());
        Bundle arguments = new Bundle();
        arguments.putBoolean("isnew", false);
        arguments.putInt("position", position);
        arguments.putString("HEADER", adapter.owner.describeSchedule(adapter.owner.scheduleStore.get(position)));
        newFragment.setArguments(arguments);
        newFragment.setTargetFragment(adapter.owner, 80);
        adapter.owner.showFragment(newFragment);
    }
}
