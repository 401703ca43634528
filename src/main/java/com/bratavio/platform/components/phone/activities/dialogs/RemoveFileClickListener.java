/*
 * Handles a tap on a row's remove button by deleting that path from the store at once, then
 * offering undo through the fragment's undo bar. It reaches the list, store and scroll fields
 * through the adapter's fragment, and removes the row from the shared list by position. Scroll
 * position is captured before the removal and restored after the refresh so the list does not
 * jump.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;

import java.util.ArrayList;

final class RemoveFileClickListener implements View.OnClickListener {
	final ExcludedFilesAdapter adapter;
	final int position;

	RemoveFileClickListener(ExcludedFilesAdapter excludedFilesAdapter,
			int position) {
		this.adapter = excludedFilesAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The item is looked up through the fragment's current adapter; a stale position yields
		// null and the tap is ignored.
		ExcludedFileItem file = (ExcludedFileItem) adapter.fragment.adapter
				.getItem(position);
		if (file == null) {
			return;
		}

		ArrayList<String> paths = new ArrayList<String>(1);
		paths.add(file.path);

		// Remembered so onUndoRestore can save this path back if the user undoes.
		adapter.fragment.pendingRemovePath = file.path;
		adapter.fragment.store.filterSystemPaths(paths);

		AnalyticsTracker.getInstance().sendEvent(
				"Settings",
				"Clicked",
				adapter.fragment
						.getString(R.string.phone_ga_scan_event_folder_exclusion_remove));

		adapter.fragment.showUndoBar(adapter.fragment, adapter.fragment.getString(R.string.phone_msg_scan_undo_folder_removed),null);

		// a. save position
		if (adapter.fragment.excludedList != null) {
			adapter.fragment.savedPosition = adapter.fragment.excludedList
					.getFirstVisiblePosition();
			View vFirstChild = adapter.fragment.excludedList.getChildAt(0);
			// getTop of the first visible child keeps its pixel offset, so a partly scrolled row
			// is restored exactly; an empty list uses 0.
			adapter.fragment.savedTop = (vFirstChild == null) ? 0
					: vFirstChild.getTop();
		}

		// b. remove item from list
		adapter.fragment.items.remove(position);

		// c. refresh view
		adapter.fragment.updateEmptyState();
		adapter.fragment.adapter.notifyDataSetChanged();

		// d. restore position
		if (adapter.fragment.excludedList != null) {
			adapter.fragment.excludedList.setSelectionFromTop(
					adapter.fragment.savedPosition, adapter.fragment.savedTop);
		}
	}
}
