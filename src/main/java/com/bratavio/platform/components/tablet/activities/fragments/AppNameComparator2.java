/*
 * Orders AppInfo2 entries ascending by label using the label's own compareTo; both arguments are
 * cast to AppInfo2, so any other type throws ClassCastException.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.utils.AppInfo2;

import java.util.Comparator;

final class AppNameComparator2 implements Comparator<Object> {

	final PerformanceSummaryFragment fragment;
	
	private AppNameComparator2(PerformanceSummaryFragment fragment) {

		this.fragment = fragment;
	}
	
	/**
	 * The byte argument is unused; this constructor only opens the private one to the package.
	 */
	AppNameComparator2(PerformanceSummaryFragment fragment, byte b) {

		this(fragment);
	}

	@Override
	public final int compare(Object object1, Object object2) {
		
		AppInfo2 app1 = (AppInfo2) object1;
		AppInfo2 app2 = (AppInfo2) object2;
		
		return app1.label.compareTo(app2.label);
	}

}
