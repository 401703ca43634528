package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Starts unselected. owner ties the entry to its ContactSelector.
 */
public final class SelectableContact {
	final ContactSelector owner;
	public boolean selected;
	public String displayName;
	public String number;

	public SelectableContact(ContactSelector owner, String name, String number) {
		this.owner = owner;
		this.displayName = name;
		this.number = number;
		this.selected = false;
	}
}
