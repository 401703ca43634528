package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Starts unselected. owner ties the entry to the AvExclusionFilesFragment that lists it.
 */
public final class SelectableContact {
	final AvExclusionFilesFragment owner;
	public boolean selected;
	public String displayName;
	public String number;

	public SelectableContact(AvExclusionFilesFragment owner, String name, String number) {
		this.owner = owner;
		this.displayName = name;
		this.number = number;
		this.selected = false;
	}
}
