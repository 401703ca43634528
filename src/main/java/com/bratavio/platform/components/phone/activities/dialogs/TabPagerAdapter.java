/*
 * Supplies a PhoneTabsFragment's pages as child fragments found or created by tab index, while the
 * host performs the fragment transactions. On creation only the fragment at the current position
 * is added. When the page changes, setPrimaryItem removes the old page's fragment and adds or
 * detaches the new one. It also maps each created TitledComponent fragment to its index by
 * identity hash, so that title reports reach the right tab.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.components.phone.TitledComponent;

final class TabPagerAdapter extends PagerAdapter {

	private PhoneTabsFragment host;
	int currentPosition;
	TabInfo[] tabs;
	/**
	 * Keys are identity hashes of created fragments and values are their tab indexes.
	 */
	private SparseIntArray fragmentIndexes;

	public TabPagerAdapter(PhoneTabsFragment host) {
		this.host = host;
		currentPosition = 0;
		tabs = host.getTabs();
		int count = tabs.length;
		// The tab count serves only as the initial capacity.
		fragmentIndexes = new SparseIntArray(count);
	}

	public final int getFragmentIndex(TitledComponent titleHolder) {
		// Only the exact fragment instance matches, because the identity hash is used rather than
		// equals and hashCode; any other object gives -1.
		int hash = System.identityHashCode(titleHolder);
		int fragmentIndex = fragmentIndexes.get(hash, -1);
		return fragmentIndex;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == ((Fragment) object).getView();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public final int getCount() {
		return tabs.length;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = host.getTabFragment(position);
		if (fragment != null) {
			// A fragment found under the tab's tag is reused and only its title is refreshed; it
			// is not added to fragmentIndexes here.
			host.updateTabTitle(tabs[position], position);
		} else {
			FragmentActivity activity = host.getActivity();
			TabInfo tabInfo = tabs[position];
			fragment = Fragment.instantiate(activity, tabInfo.className, tabInfo.arguments);
			if (fragment instanceof TitledComponent) {
				int hash = System.identityHashCode(fragment);
				fragmentIndexes.append(hash, position);
			}
			// With currentPosition starting at 0, only tab 0 is added at once; tab 1, for example,
			// is created but stays unadded until it becomes current.
			host.addTabFragment(fragment, position, container.getId(), position == currentPosition);
		}
		return fragment;
	}

	@Override
	public final void onPageSelected(int position) {
		// Reattaches the page's fragment only if one is registered under its tag.
		if (host.getTabFragment(position) != null) {
			host.attachTabFragment(position);
		}
	}

	// Switches the shown fragment when the current page changes.
	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (currentPosition != position) {
			int oldPosition = currentPosition;
			currentPosition = position;
			// Pending transactions run first, so the tag lookups in removeTabFragment and
			// getTabFragment see earlier commits.
			host.executePendingTransactions();
			host.removeTabFragment(oldPosition);
			Fragment fragment = host.getTabFragment(position);
			if (fragment == null) {
				fragment = (Fragment) object;
				host.addTabFragment(fragment, position, container.getId(), true);
			} else {
				host.detachTabFragment(position, container.getId());
			}
			// Keeps the title row's selection matched to the new page.
			host.setTabWidgetTab(position);
		}
	}

}
