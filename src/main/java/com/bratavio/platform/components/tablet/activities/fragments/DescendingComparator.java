/*
 * Orders ContactEntry objects by sortKey from largest to smallest, so entries with higher keys
 * come first.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.netmonitor.ContactEntry;

import java.util.Comparator;

final class DescendingComparator implements Comparator
{
	final ContactListHolder owner;
	
	
	private DescendingComparator (ContactListHolder contactFragment)
	{
		owner = contactFragment;
	}

	DescendingComparator (ContactListHolder contactFragment, byte ignored)
	{
		this(contactFragment);
	}
	
	@Override
	public final int compare (Object arg0, Object arg1)
	{
		ContactEntry lhs = (ContactEntry) arg0;
		ContactEntry rhs = (ContactEntry) arg1;
		
		if (lhs.sortKey == rhs.sortKey) {
			return 0;
		}
		
		// The sign is reversed to get descending order: keys 5 and 3 return -1, which puts 5
		// first.
		return (lhs.sortKey > rhs.sortKey ? -1 : 1);		
	}

}
