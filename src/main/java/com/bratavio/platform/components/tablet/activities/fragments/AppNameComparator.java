/*
 * Orders AppItem entries alphabetically by their label using String.compareTo, so the order is
 * case-sensitive; both arguments must be AppItem instances.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.taskkiller.AppItem;

import java.util.Comparator;

final class AppNameComparator implements Comparator
{
	final SafeAppListFragment	owner;

	AppNameComparator(SafeAppListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final int compare(Object item1, Object item2)
	{
		AppItem one = (AppItem) item1;
		AppItem two = (AppItem) item2;
		return one.label.compareTo(two.label);
	}

}
