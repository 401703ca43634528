/*
 * Caches the four child views of one safe-list row, looked up once by id from the inflated row, so
 * the adapter can set name, memory text, icon and check state without searching again.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class AppViewHolder
{
	TextView	nameView;
	TextView	memoryView;
	ImageView	iconView;
	CheckBox	checkBox;

	final SafeAppListFragment	owner;

	public AppViewHolder(SafeAppListFragment owner, View view)
	{
		this.owner = owner;
		nameView = (TextView) view.findViewById(R.id.tv_appName);
		memoryView = (TextView) view.findViewById(R.id.tv_appAppMemInfo);
		iconView = (ImageView) view.findViewById(R.id.iv_appIcon);
		checkBox = (CheckBox) view.findViewById(R.id.cb_selectApp);
	}
}
