/*
 * Shows the pages a subclass returns from getTabs as child fragments inside a pager, with one
 * title view per tab above it. onCreate builds the TabPagerAdapter, which calls getTabs at once,
 * so getTabs must work before any view exists. onViewCreated reads two theme attributes, inflates
 * the title views and connects the pager to the adapter. The tag "PhoneTabFragment:" plus the
 * index names both a tab's title view and its child fragment, which is how the adapter, the title
 * binding methods and the add, remove, attach and detach helpers find them. Children report new
 * titles through bindTitle and bindTitleRes, which the adapter maps to a tab index.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.TitledComponent;
import com.bratavio.platform.components.views.TabFragmentViewPager;

/**
 * Base class for phone fragments showing their pages in tabs.
 * 
 */
public abstract class PhoneTabsFragment extends BaseResultFragment {

	/**
	 * Title layout from the theme; it is 0 when the theme does not set the attribute, and then no
	 * title views are made at all.
	 */
	private int titleLayoutId;

	/**
	 * Whether the pager lets the user swipe between pages; false when the theme omits the
	 * attribute.
	 */
	private boolean swipeEnabled;

	/**
	 * Holds the tabs and the current position; it exists from onCreate on, before the view and
	 * before any bind call.
	 */
	TabPagerAdapter pagerAdapter;

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter constructor calls getTabs, so a subclass's getTabs runs here.
		pagerAdapter = new TabPagerAdapter(this);
	}

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 *      android.os.Bundle) .
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.phone_tabs_fragment, container, false);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TypedArray customizationAttrs = getActivity().getTheme().obtainStyledAttributes(
				new int[] { R.attr.phoneTabTitleLayout, R.attr.phoneTabSwipeEnabled });
		// Indexes 0 and 1 follow the order of the attributes in the request above.
		titleLayoutId = customizationAttrs.getResourceId(0, 0);
		swipeEnabled = customizationAttrs.getBoolean(1, false);
		customizationAttrs.recycle();
		int count = pagerAdapter.tabs.length;
		for (int i = 0; i < count; i++) {
			TabInfo tab = pagerAdapter.tabs[i];
			// Without a title layout this loop adds nothing, and later title updates find no view
			// to change.
			if (titleLayoutId != 0) {
				int layoutId = titleLayoutId;
				int position = i;
				View root = getView();
				View tabView = null;
				// When getView returns null no title view is made for this tab.
				if (root != null) {
					ViewPager pager = (ViewPager) root.findViewById(R.id.vpTabsPager);
					TabWidget tabs = (TabWidget) root.findViewById(R.id.twTabsTitles);
					tabView = getActivity().getLayoutInflater().inflate(layoutId, tabs, false);
					tabs.addView(tabView);
					// A click on a title moves the pager to its page; the tag lets findTabView and
					// bindTitleRes find this view by index later.
					tabView.setOnClickListener(new TabClickListener(pager, position));
					tabView.setTag(makeTabTag(position));
				}
				if (tabView != null) {
					TextView textView = (TextView) tabView.findViewById(R.id.tvTitle);
					textView.setText(tab.getTitle());
				}
			}
		}
		TabWidget tabWidget = (TabWidget) view.findViewById(R.id.twTabsTitles);
		// The position may have been set by selectTab before the view existed, so the title row
		// and the pager both start at it.
		tabWidget.setCurrentTab(pagerAdapter.currentPosition);
		tabWidget.setDividerDrawable(R.drawable.phone_tab_indicator_divider_full);
		// setShowDividers only exists from Honeycomb on, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
		}

		TabFragmentViewPager pager = (TabFragmentViewPager) view.findViewById(R.id.vpTabsPager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(pagerAdapter.currentPosition);
		// With the limit equal to the tab count, the pager keeps every page instantiated instead
		// of destroying pages far from the current one.
		pager.setOffscreenPageLimit(pagerAdapter.tabs.length);
		pager.setSwipeEnabled(swipeEnabled);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is detached from the pager only when this fragment itself is being removed,
		// not on every view teardown.
		if (isRemoving()) {
			View root = getView();
			ViewPager pager = (ViewPager) root.findViewById(R.id.vpTabsPager);
			pager.setAdapter(null);
		}
	}

	/**
	 * Called once, from the adapter constructor; the array order fixes the indexes used in tags,
	 * selectTab and the pager.
	 */
	protected abstract TabInfo[] getTabs();

	/*
	 * (non-Javadoc)
	 * @see
	 * com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment#bindTitleRes(com.bratavio.platform
	 * .components.phone.TitledComponent, int)
	 */
	@Override
	public final void bindTitleRes(TitledComponent titleHolder, int titleId) {
		View root = getView();
		if (root != null) {
			// The index is -1 for a holder the adapter did not create as a TitledComponent, and
			// then nothing changes.
			int fragmentIndex = pagerAdapter.getFragmentIndex(titleHolder);
			if (fragmentIndex >= 0) {
				// The title is also stored in the TabInfo, so updateTabTitle applies it again when
				// the page is instantiated later.
				pagerAdapter.tabs[fragmentIndex].titleHolder.setTitle(titleId);
				TabWidget tabWidget = (TabWidget) root.findViewById(R.id.twTabsTitles);
				View tab = tabWidget.findViewWithTag(makeTabTag(fragmentIndex));
				if (tab != null) {
					TextView titleText = (TextView) tab.findViewById(R.id.tvTitle);
					titleText.setText(titleId);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment#bindTitle(com.bratavio.platform
	 * .components.phone.TitledComponent, java.lang.CharSequence)
	 */
	@Override
	public final void bindTitle(TitledComponent titleHolder, CharSequence title) {
		View root = getView();
		if (root != null) {
			int fragmentIndex = pagerAdapter.getFragmentIndex(titleHolder);
			if (fragmentIndex >= 0) {
				pagerAdapter.tabs[fragmentIndex].titleHolder.setTitle(title);
				View tab = findTabView(fragmentIndex);
				if (tab != null) {
					TextView titleText = (TextView) tab.findViewById(R.id.tvTitle);
					titleText.setText(title);
				}
			}
		}
	}

	/**
	 * Before the view exists only the starting position is stored, for onViewCreated to apply;
	 * afterwards the pager moves and the adapter's setPrimaryItem swaps the fragments and the
	 * title selection.
	 */
	public final void selectTab(int index) {
		View root = getView();
		if (root == null) {
			pagerAdapter.currentPosition = index;
		} else {
			ViewPager pager = (ViewPager) root.findViewById(R.id.vpTabsPager);
			pager.setCurrentItem(index);
		}
	}

	/**
	 * Called by the adapter to keep the title row's selection in step with the pager.
	 */
	protected final void setTabWidgetTab(int index) {
		View root = this.getView();
		if (root != null) {
			TabWidget tabs = (TabWidget) root.findViewById(R.id.twTabsTitles);
			tabs.setCurrentTab(index);
		}
	}

	protected void updateTabTitle(TabInfo tabInfo, int index) {
		View tab = findTabView(index);
		if (tab != null) {
			TextView textView = (TextView) tab.findViewById(R.id.tvTitle);
			textView.setText(tabInfo.getTitle());
		}
	}

	protected void addTabFragment(Fragment fragment, int index, int container, boolean attach) {
		// When attach is false the fragment is not added here; setPrimaryItem adds it once its
		// page becomes current.
		if (attach) {
			String tag = makeTabTag(index);
			FragmentManager manager = this.getChildFragmentManager();
			FragmentTransaction tran = manager.beginTransaction();
			tran.add(container, fragment, tag);
			// commit runs later, so getTabFragment may not see the fragment until
			// executePendingTransactions has run.
			tran.commit();
		}
	}

	protected final void removeTabFragment(int index) {
		String tag = makeTabTag(index);
		FragmentManager manager = this.getChildFragmentManager();
		Fragment old = manager.findFragmentByTag(tag);
		FragmentTransaction tran = manager.beginTransaction();
		tran.remove(old);
		tran.commit();
	}

	protected void detachTabFragment(int index, int container) {
		String tag = makeTabTag(index);
		FragmentManager manager = this.getChildFragmentManager();
		Fragment fragment = manager.findFragmentByTag(tag);
		FragmentTransaction tran = manager.beginTransaction();
		tran.detach(fragment);
		tran.commit();
	}

	private static String makeTabTag(int index) {
		// For example, index 2 gives "PhoneTabFragment:2".
		return "PhoneTabFragment:" + index;
	}

	protected final Fragment getTabFragment(int index) {
		String tag = makeTabTag(index);
		FragmentManager manager = this.getChildFragmentManager();
		Fragment fragment = manager.findFragmentByTag(tag);
		return fragment;
	}

	protected final void executePendingTransactions() {
		// Runs committed transactions now, so tag lookups made afterwards see the earlier adds and
		// removes.
		getChildFragmentManager().executePendingTransactions();
	}

	private View findTabView(int fragmentIndex) {
		View root = getView();
		View tab = null;
		if (root != null) {
			TabWidget tabWidget = (TabWidget) root.findViewById(R.id.twTabsTitles);
			tab = tabWidget.findViewWithTag(makeTabTag(fragmentIndex));
		}
		return tab;
	}

	protected final void attachTabFragment(int index) {
		String tag = makeTabTag(index);
		FragmentManager manager = this.getChildFragmentManager();
		Fragment fragment = manager.findFragmentByTag(tag);
		FragmentTransaction tran = manager.beginTransaction();
		tran.attach(fragment);
		// Unlike the other helpers this uses commitAllowingStateLoss, so the attach still goes
		// through after the host's state has been saved.
		tran.commitAllowingStateLoss();
	}
}
