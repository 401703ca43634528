/*
 * Base adapter for the settings list that supplies shared row helpers to its subclasses. Rows are
 * inflated from an integer type code through createItemView. setGroupEnabled enables or disables a
 * row and all its nested views together. setCheckBoxChecked updates the toggle checkbox of a row.
 */
package com.bratavio.platform.components.phone.activities.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public abstract class SettingsListAdapter extends BaseAdapter {
	
	/**
	 * Maps a type code to a layout and inflates it with the application context. Codes 0 to 7 and
	 * 100 are recognised; for example 5 gives the dual text checkbox dual action row. Any other
	 * code leaves layoutResId at -1, and null is returned.
	 */
	protected static View createItemView(int itemType) {
		LayoutInflater vi = (LayoutInflater)BrataVioApp.getInstance().
				getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
		int layoutResId = -1;
		switch (itemType) {
		case 0:
			layoutResId = R.layout.phone_settings_header;
			break;
		case 1:
			layoutResId = R.layout.phone_settings_list_item_single_text;
			break;
		case 2:
			layoutResId = R.layout.phone_settings_list_item_single_text_checkbox;
			break;
		case 3:
			layoutResId = R.layout.phone_settings_list_item_dual_text;
			break;
		case 4:
			layoutResId = R.layout.phone_settings_list_item_dual_text_checkbox;
			break;
		case 6:
			layoutResId = R.layout.phone_settings_list_item_dual_text_image;
			break;
		case 7:
			layoutResId = R.layout.phone_settings_list_item_single_text_image_dual_action;
			break;
		case 5:
			layoutResId = R.layout.phone_settings_list_item_dual_text_checkbox_dual_action;
			break;
		case 100:
			layoutResId = R.layout.phone_list_seperator;			
			break;
		}
		
		View rowView = null;
		if (layoutResId != -1) {
			// Inflating with a null parent means the root's layout params from the XML are not
			// applied.
			rowView = vi.inflate(layoutResId, null);
		}
		
		return rowView;
	}
	
	/**
	 * Walks the tree depth first, so every descendant gets the same enabled state, not just the
	 * direct children.
	 */
	protected final void setGroupEnabled(ViewGroup group, boolean enabled) {
		group.setEnabled(enabled);
		for (int index = 0; index < group.getChildCount(); index++) {
			group.getChildAt(index).setEnabled(enabled);
			if (group.getChildAt(index) instanceof ViewGroup) {
				setGroupEnabled((ViewGroup)group.getChildAt(index), enabled);
			}
		}
	}
	
	/**
	 * Marks a checkbox as either checked or unchecked
	 * @param view list item view containing checkbox
	 * @param checked  if set as true, checks the checkbox
	 * 			else unchecks a checked checkbox
	 */
	protected static void setCheckBoxChecked(View view, boolean checked) {
		// Rows without a cbToggle view are left unchanged.
		CheckBox chkBox = (CheckBox)view.findViewById(R.id.cbToggle);
		if (chkBox != null) {
			chkBox.setChecked(checked);
		}
	}
}
