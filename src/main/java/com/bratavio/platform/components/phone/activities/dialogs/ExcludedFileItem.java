package com.bratavio.platform.components.phone.activities.dialogs;

/**
 * One row of the list. The text fields start as empty strings, never null.
 */
final class ExcludedFileItem {
	String fileName; // Name of the Item
	String path; // Full path to this item
	int iconRes; // Icon for the item: file or folder
	final ExcludedFilesFragment fragment;

	ExcludedFileItem(ExcludedFilesFragment excludedFilesFragment) {
		fragment = excludedFilesFragment;
		fileName = "";
		path = "";
	}
}
