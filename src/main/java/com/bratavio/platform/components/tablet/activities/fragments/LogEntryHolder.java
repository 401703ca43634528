/*
 * Looks up and keeps the date/time text, details text and selection checkbox of one log row, each
 * found by id in the given row view.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class LogEntryHolder
{
	TextView dateTimeView;
	TextView detailsView;
	CheckBox selectBox;
	
	public LogEntryHolder(View view)
	{
		dateTimeView = (TextView) view.findViewById(R.id.tv_date_time);
		detailsView = (TextView) view.findViewById(R.id.tv_details);
		selectBox = (CheckBox) view.findViewById(R.id.cb_select);
	}
}
