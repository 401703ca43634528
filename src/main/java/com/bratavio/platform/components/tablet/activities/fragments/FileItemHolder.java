/*
 * Looks up and keeps the name text, folder icon and selection checkbox of one file row, found by
 * id in the given view. FileSelectionAdapter stores it as the row's tag and uses it to fill the
 * row.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;

final class FileItemHolder
{
	final RemoteWipeFragment owner;
	CheckBox                 checkBox;
	TextView                 nameView;
	ImageView                folderIcon;
	
	public FileItemHolder(RemoteWipeFragment rwf, View view)
	{
		owner = rwf;
		nameView = (TextView) view.findViewById(R.id.tv_file_name);
		folderIcon = (ImageView) view.findViewById(R.id.iv_folder_icon);
		checkBox = (CheckBox) view.findViewById(R.id.cb_selection);
	}
}
