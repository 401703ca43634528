/*
 * Lets the user pick installed apps to add to an exclusion list, showing only apps not already in
 * the list passed to setExcludedApps. The fragment is retained across configuration changes, so
 * its adapter and flags outlive each dialog it builds. onSaveInstanceState marks the adapter for
 * reuse, and onCreateDialog then reattaches it instead of rebuilding it. User apps are listed
 * first, with a footer shown when unexcluded system apps exist. Clicking the footer makes
 * FooterToggleListener flip showSystemApps and call updateAppList to append those system apps.
 * ExcludeOkListener reads the adapter and contentViewId to hand the checked apps back to the
 * activity.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

public final class ExcludeAppListDialog extends DialogFragment {
	/**
	 * Shared with FooterToggleListener, which flips it before asking updateAppList for system
	 * apps.
	 */
	boolean				showSystemApps		= false;
	/**
	 * Set by onSaveInstanceState and cleared once onCreateDialog has reattached the retained
	 * adapter.
	 */
	private boolean		adapterStale		= false;
	/**
	 * Passed by ExcludeOkListener to the activity together with the chosen apps; it stays zero
	 * until setContentViewId runs.
	 */
	int					contentViewId;
	ListView			appListView;
	/**
	 * Survives dialog recreation through the retained instance, and ExcludeOkListener reads it
	 * directly.
	 */
	ExcludeAppAdapter	adapter;
	View				systemAppsFooter;
	Button				cancelButton;

	private Button					okButton;
	private ArrayList<AppInfo2>	excludedApps;

	private RelativeLayout			advancedOptionsLayout;
	private TextView				emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new BaseTabDialog(getActivity());
		dialog.setContentView(R.layout.tablet_exclude_app_list);
		dialog.setTitle(R.string.title_dialog_anti_virus_exclude_apps);
		
		okButton = (Button)dialog.findViewById(R.id.tablet_exclude_app_list_btnOk);
		cancelButton = (Button)dialog.findViewById(R.id.tablet_exclude_app_list_btnCancel);
		emptyView = (TextView) dialog.findViewById(R.id.tvNoApps); // empty state text view
		dialog.setOnKeyListener(new BackKeyListener6(this));
		
		
		
		appListView = ((ListView)dialog.findViewById(R.id.tablet_exclude_app_list_listview));
		appListView.setOnItemClickListener(new ExcludeAppClickListener(this));
		
		// The old dialog's list view is gone, but the adapter still holds the user's checks, so it
		// is attached to the new list; the footer is restored only while system apps are still
		// hidden.
		if (adapterStale && adapter != null) {
			if(!showSystemApps && hasSelectedApps()) {
				// The footer is added before setAdapter because ListView on older platform
				// versions rejects footers added after an adapter is set.
				addSystemAppsFooter();
			}
			appListView.setAdapter(adapter);
			adapterStale = false;
		}
		else {
			updateAppList(showSystemApps);
		}
		
		okButton.setOnClickListener(new ExcludeOkListener(this));
		
		cancelButton.setOnClickListener(new ExcludeCancelClickListener(this));
		
	
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		adapterStale = true;
	}
	
	/**
	 * Filter out already excluded apps from this list!
	 * 
	 * @param showSystemApps
	 * @return filtered mAppList
	 */
	private ArrayList<AppInfo2> getFilteredApps(boolean showSystemApps) {
		ArrayList<AppInfo2> mAppList = AppInfo2.listInstalledApps(
				showSystemApps, false);
		// Removal relies on AppInfo2 equality; a null excludedApps leaves the installed list
		// unfiltered.
		if (excludedApps != null) {
			for (int i = 0; i < excludedApps.size(); i++) {
				if (mAppList.contains(excludedApps.get(i))) {
					mAppList.remove(excludedApps.get(i));
				}
			}
		}

		return mAppList;
	}
	
	/**
	 * Disabling OK keeps the confirm path from running while no apps are listed.
	 */
	private void showEmptyState() {
		emptyView.setVisibility(View.VISIBLE);
		appListView.setVisibility(View.GONE);
		okButton.setEnabled(false);
	}
	
	/**
	 * Returns true when at least one app left after exclusion is a system app, which decides
	 * whether the footer is offered.
	 */
	private boolean hasSelectedApps() {
		ArrayList<AppInfo2> filteredApps = getFilteredApps(true);
		ArrayList<AppInfo2> systemApps = new ArrayList<AppInfo2>();
		for(AppInfo2 appInfo : filteredApps) {
			if(appInfo.isSystem) {
				systemApps.add(appInfo);
			}
		}
		return (systemApps.size() != 0);
	}
	
	void updateAppList(boolean showSystemApps) {
		ArrayList<AppInfo2> filteredUserApps = getFilteredApps(showSystemApps);
		// There are three cases: an empty list while system apps are requested means every
		// installed app is excluded; no adapter yet means a first build; otherwise the adapter
		// already holds user apps and only system apps are appended.
		if (filteredUserApps.size() == 0 && showSystemApps) {
			// filtered app list will be empty
			// i.e. all the installed apps are excluded
			showEmptyState();
		}
		else if (adapter == null) {
			// The emptiness check uses the list with system apps, so a device whose user apps are
			// all excluded still gets an adapter plus the footer. For example, with 3 user apps
			// and 2 system apps left, the adapter starts with 3 rows and a footer, and a footer
			// click appends the 2 system apps for 5 sorted rows.
			ArrayList<AppInfo2> filteredList = getFilteredApps(true);
			if(filteredList.size() == 0){
				showEmptyState();
			}
			else {
				adapter = new ExcludeAppAdapter(this, getActivity().getApplicationContext(),
						filteredUserApps);
				
				if(hasSelectedApps()) {
					addSystemAppsFooter();
				}
				adapter.sort(new AppSortComparator(this, (byte) 0));
				appListView.setAdapter(adapter);
			}
		}
		else {
			// Only isSystem entries are added, so user apps already in the adapter are not
			// duplicated.
			for(AppInfo2 appInfo : filteredUserApps) {
				if (appInfo.isSystem) {
					adapter.add(appInfo);
				}
			}
			// Re-sorted so that appended system apps take their place among the existing rows.
			adapter.sort(new AppSortComparator(this, (byte) 0));
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Each call inflates and adds a new footer view; FooterToggleListener removes the stored one
	 * after its click.
	 */
	private void addSystemAppsFooter() {
		// add footer form system apps
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		systemAppsFooter = inflate.inflate(R.layout.tablet_av_exclude_apps_system_apps, (ViewGroup)null, false);
		advancedOptionsLayout = (RelativeLayout)(systemAppsFooter.findViewById(R.id.rl_advancedOptions));
		advancedOptionsLayout.setOnClickListener(new FooterToggleListener(this));
		appListView.addFooterView(systemAppsFooter);
	}
	
	public void setExcludedApps(ArrayList<AppInfo2> excludedApps) {
		this.excludedApps = excludedApps;
	}
	/**
	 * Uses the exclusion content frame as the target view id.
	 */
	public void setContentViewId() {
		this.contentViewId = R.id.fl_av_exclusion_content;
	}

	@Override
	public void onDestroyView() {

		// Clearing the dismiss message and listener keeps the old dialog's teardown during a
		// configuration change from dismissing the retained fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}
}
