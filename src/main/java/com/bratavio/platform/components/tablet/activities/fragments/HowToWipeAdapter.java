package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;

/**
 * The "how to wipe all data" section of {@link RemoteWipeFragment}: one group, its title, which
 * expands to the explanation.
 */
final class HowToWipeAdapter extends BaseExpandableListAdapter {
	final RemoteWipeFragment owner;

	HowToWipeAdapter(RemoteWipeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final int getGroupCount() {
		return 1;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return owner.getString(R.string.lbl_at_how_to_wipe);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return owner.getString(R.string.msg_at_how_to_wipe);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = (TextView) owner.inflater.inflate(R.layout.tablet_at_how_to_wipe_item, parent, false);
		view.setText((String) getGroup(groupPosition));
		return view;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = (TextView) owner.inflater.inflate(R.layout.tablet_at_how_to_wipe_item, parent, false);
		view.setText((String) getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
