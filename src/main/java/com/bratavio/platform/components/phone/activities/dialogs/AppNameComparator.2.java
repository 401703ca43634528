package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.utils.AppInfo2;

import java.util.Comparator;

/**
 * Orders by label ignoring case, so "alpha" sorts before "Beta". Both labels must be non-null.
 */
final class AppNameComparator implements Comparator<AppInfo2> {

	final ExcludedAppsFragment owner;

	AppNameComparator(ExcludedAppsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(AppInfo2 app1, AppInfo2 app2) {
		return app1.label.compareToIgnoreCase(app2.label);
	}
}
