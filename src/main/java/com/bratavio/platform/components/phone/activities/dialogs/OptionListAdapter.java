/*
 * Builds the rows of a settings-style option list from ContactCallbackHolder entries, each row
 * made by the parent's createItemView from the entry's SettingsItemInfo type and filled with its
 * title and subtitle. One click listener from the caller is shared by all rows, and the entry
 * itself is stored as a view tag so that listener can tell which option was clicked.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.settings.SettingsItemInfo;
import com.bratavio.platform.components.phone.activities.settings.SettingsListAdapter;

import java.util.ArrayList;

public final class OptionListAdapter extends SettingsListAdapter {

	/**
	 * Kept by reference from the constructor and read by position in getCount, getItem and
	 * getView.
	 */
	ArrayList<ContactCallbackHolder> items;
	/**
	 * Set on the clickable parts of rows of types 3, 4 and 5; rows of other types get their texts
	 * but no listener and no tag.
	 */
	View.OnClickListener clickListener;

	public OptionListAdapter(ArrayList<ContactCallbackHolder> items, View.OnClickListener listener) {
		this.items = items;
		this.clickListener = listener;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id names the same entry only while the list order
		// stays unchanged.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactCallbackHolder item = items.get(position);
		SettingsItemInfo info = item.item;
		View view = createItemView(info.type);
		TextView title = (TextView) view.findViewById(R.id.tvTitle);
		TextView subtitle = (TextView) view.findViewById(R.id.tvSubtitle);
		title.setText(info.title);
		subtitle.setText(info.subtitle);
		// Item types: 3 clickable row, 5 info part with toggle, 4 toggle row.
		if (info.type == 3) {
			// The backdrop receives clicks but the tag goes on the row's root view, not on the
			// backdrop itself.
			View backdrop = view.findViewById(R.id.viewListItem);
			backdrop.setOnClickListener(clickListener);
			view.setTag(item);
		} else if (info.type == 5) {
			// Both click targets carry the same entry as tag, so the single listener serves the
			// info part and the toggle alike.
			View infoView = view.findViewById(R.id.viewInfo);
			infoView.setOnClickListener(clickListener);
			infoView.setTag(item);
			View toggle = view.findViewById(R.id.viewToggle);
			toggle.setOnClickListener(clickListener);
			setCheckBoxChecked(toggle, info.checked);
			toggle.setTag(item);
			ViewGroup textLayout = (ViewGroup) view.findViewById(R.id.viewInfo);
			// The entry's visible flag decides whether the info part is enabled.
			setGroupEnabled(textLayout, info.visible);
		} else if (info.type == 4) {
			// The toggle here only shows the checked state and gets no listener of its own; clicks
			// go to the container.
			View backdrop = view.findViewById(R.id.viewContainer);
			backdrop.setOnClickListener(clickListener);
			View toggle = view.findViewById(R.id.viewToggle);
			setCheckBoxChecked(toggle, info.checked);
			view.setTag(item);
			ViewGroup container = (ViewGroup) view.findViewById(R.id.viewContainer);
			setGroupEnabled(container, info.visible);
		}
		return view;
	}
}
