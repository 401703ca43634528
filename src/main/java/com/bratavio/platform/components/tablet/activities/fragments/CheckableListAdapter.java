/*
 * Shows app exclusion items as rows with a name, location, icon and check box, and keeps the
 * owning exclusion fragment's selected count and select-all box in step with those boxes. getView
 * fills each row from the item at its position and tags the box with that position.
 * onCheckedChanged reads the tag back, stores the new state in that item, and then adjusts
 * owner.selectedCount and the select-all box.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.R;

import java.util.ArrayList;

public final class CheckableListAdapter extends ArrayAdapter<AppExclusionItem> implements CompoundButton.OnCheckedChangeListener {

	ArrayList<AppExclusionItem> items;

	private final Context context;

	final AvExclusionAppsFragment owner;

	public CheckableListAdapter(final AvExclusionAppsFragment owner, Context context,
			ArrayList<AppExclusionItem> items) {
		super(context, R.layout.tablet_av_app_exclusion_list_item, items);
		this.owner = owner;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tablet_av_app_exclusion_list_item, parent, false);
		// The row is inflated fresh on every call and convertView is not reused, so the tag is
		// always empty here and a new holder is built each time.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		if (holder == null) {
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}

		holder.appName.setText(getItem(pos).appName);
		holder.appLocation.setText(getItem(pos).location);
		Drawable icon = getItem(pos).icon;
		holder.appIcon.setImageDrawable(icon);
		// The box is checked before the listener is attached, so filling a new row does not run
		// onCheckedChanged or change the count.
		holder.selectApp.setChecked(getItem(pos).selected);
		holder.selectApp.setOnCheckedChangeListener(this);
		holder.selectApp.setTag(pos);
		return rowView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final int viewPos = (Integer) buttonView.getTag();
		getItem(viewPos).selected = isChecked;

		// A check counts up only while the count is below the item total. Any other change counts
		// down, and the owner resets the count if it drops below zero.
		if (isChecked && owner.selectedCount < getCount()) {
			owner.selectedCount++;
		} else {
			owner.selectedCount--;
			if (owner.selectedCount < 0)
				owner.resetSelectedCount();
		}

		// The select-all box is ticked only when the count equals the item total, for example 4 of
		// 4.
		if (owner.selectedCount == getCount())
			owner.selectAllCheckBox.setChecked(true);
		else
			owner.selectAllCheckBox.setChecked(false);

	}

}
