/*
 * Handles a tap on one row's remove button. It checks that the captured position is still inside
 * the list, passes that app to startThreatNotify, records its package in the fragment's
 * pendingPackage for undo and shows the undo bar. It then removes the row from the shared
 * excludedApps list while keeping the scroll position, and posts code 56 on the EventBus.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.EventBus;

import java.util.ArrayList;

final class RemoveAppListener implements View.OnClickListener {

	final ExcludedAppsFragment owner;
	/**
	 * Fixed when the row was bound, so it can be stale if the list shrinks.
	 */
	int position;

	public RemoveAppListener(ExcludedAppsFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// Detached while handling and reattached at the end so a double tap is not processed
		// twice.
		view.setOnClickListener(null);
		// A stale position past the end of the list makes the tap do nothing.
		if (owner.adapter.getCount() > position) {
			AppInfo2 app = (AppInfo2) owner.adapter.getItem(position);

			// A second removal before undo overwrites this, so only the last removal can be
			// undone.
			owner.pendingPackage = app.packageName;
			ArrayList<Object> list = new ArrayList<Object>(1);
			list.add(app);
			owner.exclusionStore.startThreatNotify(list);
			// GA - log event for removing an excluded app 
			AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
					owner.getString(R.string.phone_ga_scan_event_app_exclusion_remove));
			owner.showUndoBar(owner, owner.getString(R.string.phone_msg_scan_undo_app_removed), null);
			if (owner.listView != null) {
				// For example, if row 5 is first visible with its top at -20,
				// setSelectionFromTop(5, -20) returns to that spot after the removal.
				owner.savedPosition = owner.listView.getFirstVisiblePosition();
				View v = owner.listView.getChildAt(0);
				owner.savedTop = (v == null) ? 0 : v.getTop();
			}
			//remove item from the list
			owner.excludedApps.remove(position);
			owner.updateEmptyState();
			owner.adapter.notifyDataSetChanged();
			if (owner.listView != null) {
				owner.listView.setSelectionFromTop(owner.savedPosition, owner.savedTop);
			}
			// post the exclusion list change on the event bus
			ResultData data = new ResultData(4);
			EventBus.getInstance().post(56, data);
		}
		view.setOnClickListener(this);
	}
}
