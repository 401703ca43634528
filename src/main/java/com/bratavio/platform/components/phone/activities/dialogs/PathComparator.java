/*
 * Orders path strings case-insensitively, so "/a/B" sorts between "/a/a" and "/a/c".
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import java.util.Comparator;

final class PathComparator implements Comparator {

	PathComparator(ExcludedFilesFragment fragment) {
		this.fragment = fragment;
	}

	final ExcludedFilesFragment fragment;

	@Override
	public final int compare(Object obj, Object obj1) {
		return ((String) obj).compareToIgnoreCase((String) obj1);
	}
}
