/*
 * Holds the name, date and time, call count and checkbox views found once in a blocked call row,
 * so the row can be filled again later without searching its view.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;

final class BlockedCallViewHolder {

	TextView nameText;
	TextView dateTimeText;
	TextView countText;
	CheckBox selectBox;

	public BlockedCallViewHolder(View view) {
		nameText = (TextView) view.findViewById(R.id.tv_contactName);
		dateTimeText = (TextView) view.findViewById(R.id.tv_CallDateTime);
		countText = (TextView) view.findViewById(R.id.tv_no_Of_Calls);
		selectBox = (CheckBox) view.findViewById(R.id.cb_selectBlockedCall);
	}

}
