/*
 * Holds one tab's title, fragment class name and arguments. TabPagerAdapter creates the fragment
 * from the name and arguments, and PhoneTabsFragment changes the title through titleHolder when a
 * child reports a new one.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bratavio.platform.components.phone.TitledComponent;
import com.bratavio.platform.components.phone.UserInterfaceComponentsHolder;

/**
 * Contains tab's title and content information.
 * 
 */
public final class TabInfo {

	TitledComponent titleHolder = new UserInterfaceComponentsHolder();
	String className;
	Bundle arguments;

	public TabInfo(int titleId, Class<? extends Fragment> fragment, Bundle arguments) {
		// Only the class name is kept, as Fragment.instantiate takes a name.
		this(titleId, fragment.getName(), arguments);
	}

	private TabInfo(int titleId, String fragmentClassName, Bundle arguments) {
		this.titleHolder.setTitle(titleId);
		this.className = fragmentClassName;
		this.arguments = arguments;
	}

	public final CharSequence getTitle() {
		return this.titleHolder.getTitle();
	}

}
