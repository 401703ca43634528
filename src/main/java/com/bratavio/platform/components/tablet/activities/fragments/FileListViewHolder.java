/*
 * Holds the four views of one file row (name, location, icon and selection box), found once by id
 * under the row's root view, plus the owning exclusion-files fragment.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class FileListViewHolder
{
	final AvExclusionFilesFragment owner;
	
	public FileListViewHolder(final AvExclusionFilesFragment fragment, final View root)
	{
		owner = fragment;

		fileName = (TextView)root.findViewById(R.id.tv_filesName);

		location = (TextView)root.findViewById(R.id.tv_filesLocation);

		icon = (ImageView)root.findViewById(R.id.iv_filesIcon);

		checkBox = (CheckBox)root.findViewById(R.id.cb_selectFile);
	}

	TextView fileName;

	TextView location;

	ImageView icon;

	CheckBox checkBox;
}
