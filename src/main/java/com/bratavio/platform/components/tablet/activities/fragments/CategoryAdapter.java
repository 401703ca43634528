/*
 * Binds category entries to rows with a name, a checkbox reflecting the entry's enabled flag, and
 * a blocked icon shown only when the box is checked. Checkbox changes go to a
 * CategoryCheckListener, which finds the entry through the tagged UrlEntry. While parental control
 * is off, each row is disabled through the fragment's recursive helper.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.UrlEntry;

import java.util.List;

final class CategoryAdapter
		extends ArrayAdapter<UrlEntry> implements View.OnClickListener {
	final ParentalControlFragment fragment;
	private final Context context;


	public CategoryAdapter(ParentalControlFragment fragment,
						   Context context,
						   List rec) {
		super(context,R.layout.tablet_parental_ctrl_list_item,rec);
		this.fragment=fragment;
		this.context=context;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		UrlEntry CategoryListItem =getItem(position);

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");

		View view = inflater.inflate(
				R.layout.tablet_parental_ctrl_list_item, parent, false);
		((TextView) view.findViewById(R.id.tv_category_name))
				.setText(CategoryListItem.url);
		CheckBox checkBox =  (CheckBox) view.findViewById(R.id.cb_select_category);
		checkBox.setChecked(CategoryListItem.enabled);
		// Unchecked categories hide the blocked icon; onItemClick in the fragment switches it
		// afterwards.
		if (!checkBox.isChecked())
		{
			view.findViewById(R.id.iv_blocked_category).setVisibility(View.INVISIBLE);
		}
		// The listener is attached after setChecked, so binding does not run it and clear the
		// recommended setting.
		checkBox.setOnCheckedChangeListener(new CategoryCheckListener(this));
		checkBox.setTag(CategoryListItem);

		if ( !AppSettings.getInstance().isParentalCtrlEnabled())
		{
			View categoryView = view.findViewById(
					R.id.rl_parental_ctrl_list_item);
			fragment.setChildrenEnabled((ViewGroup) categoryView, false);

		}

		return view;
	}

	@Override
	public final void onClick(View paramView) {

		boolean toggle=AppSettings.getInstance().isParentalCtrlEnabled();
		// Toggling is ignored while parental control is off, matching the disabled rows.
		if (toggle)
		{
			((UrlEntry) paramView.getTag()).toggleEnabled();
		}
	}
}
