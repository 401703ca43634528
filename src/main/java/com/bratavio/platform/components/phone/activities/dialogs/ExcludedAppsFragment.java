/*
 * Shows the stored list of excluded apps and lets the user add and remove them. The list is read
 * from ScanFileManager into excludedApps, sorted with AppNameComparator, and shown through
 * ExcludedAppsAdapter, which shares that same list object. Adding opens AppPickerFragment with
 * this fragment as target under request code 11; picked packages are saved, unresolved in
 * ThreatsDatabase, sent to ScanService with code 30, and announced on the EventBus with code 56.
 * Removal happens in RemoveAppListener, which edits excludedApps directly and leaves the removed
 * package in pendingPackage so onUndoRestore can put it back.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanService;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.AppPickerFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.GaScreenProvider;
import com.bratavio.platform.database.ThreatsDatabase;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class ExcludedAppsFragment extends BaseResultFragment implements View.OnClickListener, GaScreenProvider {


	/**
	 * Package-private fields are read and written directly by RemoveAppListener.
	 */
	ScanFileManager exclusionStore;
	ListView listView;

	ExcludedAppsAdapter adapter;
	ArrayList<AppInfo2> excludedApps;
	private Button addAppsButton;
	private RelativeLayout emptyView;
	/**
	 * Holds only the most recently removed package; onUndoRestore reads it and then clears it.
	 */
	String pendingPackage;
	/**
	 * savedPosition and savedTop keep the scroll spot across a removal.
	 */
	int savedPosition;
	int savedTop;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The store must exist before loadExcludedApps reads from it.
		exclusionStore = new ScanFileManager();
		loadExcludedApps();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(getString(R.string.phone_title_settings_excluded_apps));
		rootView = inflater.inflate(R.layout.phone_frg_excluded_apps, container, false);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.vgEmpty);
		listView = (ListView) rootView.findViewById(R.id.lvExcludedApps);
		addAppsButton = (Button) rootView.findViewById(R.id.btnAddApps);
		addAppsButton.setOnClickListener(this);
		// Safe here because onCreate already loaded excludedApps and rootView and emptyView were
		// just assigned.
		updateEmptyState();
		return rootView;
	}

	/**
	 * loads all the excluded apps from the storage
	 */
	private void loadExcludedApps() {
		// A new list is built each time, so any adapter bound to the old list no longer tracks it;
		// callers follow this with bindAdapter.
		excludedApps = new ArrayList<AppInfo2>();
		ArrayList<AppInfo2> apps = exclusionStore.getSortedThreats();
		// Sorts the returned list in place before copying it.
		Collections.sort(apps, new AppNameComparator(this));
		excludedApps.addAll(apps);
	}

	/**
	 * binds a new adapter for the excluded apps to the list view
	 */
	private void bindAdapter() {
		// A new adapter is needed because loadExcludedApps replaces the list object.
		adapter = new ExcludedAppsAdapter(this, getActivity(), excludedApps);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		updateEmptyState();
	}

	/**
	 * shows the list when apps are excluded, otherwise the empty message.
	 */

	final void updateEmptyState() {
		// Shows the list container when there is at least one app, otherwise the empty message.
		boolean hasApps = excludedApps.size() > 0;
		if (hasApps) {
			emptyView.setVisibility(View.GONE);
			rootView.findViewById(R.id.llExcludedAppsContainer).setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			TextView tvEmptyMessage = (TextView) rootView.findViewById(R.id.tvEmptyListMsg);
			tvEmptyMessage.setText(R.string.phone_msg_scan_app_empty_list);
			rootView.findViewById(R.id.llExcludedAppsContainer).setVisibility(View.GONE);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Binding waits until onStart because listView only exists after onCreateView.
		bindAdapter();
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_scan_excluded_apps_home);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnAddApps:
			// The listener is detached so repeated taps cannot open a second picker; the request
			// 11 result puts it back.
			addAppsButton.setOnClickListener(null);
			Bundle args = new Bundle();

			// save apps which are already added in the fragment first---
			ArrayList<String> _previouslySelectedApps = ScanFileManager.toPaths(exclusionStore.getSortedThreats());	

			// The picker receives the packages already stored so it can leave them out of its
			// list.
			args.putBoolean("SHOW_PREVIOUSLY_SELECTED_APPS_IN_LIST", false);
			args.putStringArrayList("PREVIOUSLY_SELECTED_APPS", _previouslySelectedApps);
			args.putInt("POSITIVE_BUTTON_TEXT", R.string.phone_btn_ok);
			Fragment f = Fragment.instantiate(getActivity(), AppPickerFragment.class.getName(), args);
			// Request code 11 is what onActivityResult2 matches to handle the picker result.
			f.setTargetFragment(ExcludedAppsFragment.this, 11);
			showDialog(f);
			break;
		}
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode, Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			addAppsButton.setOnClickListener(this);
			// On cancel or missing data nothing is saved, but the list is still reloaded below.
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				ArrayList<String> selectedApps = data.getStringArrayListExtra("APP_LIST");
				if (selectedApps != null && selectedApps.size() > 0) {
					ArrayList<AppInfo2> list = new ArrayList<AppInfo2>();
					ThreatsDatabase.getInstance();
					// Each picked package is wrapped, unresolved and sent to the scan service one
					// at a time, then all are saved together.
					for (String pkg : selectedApps) {
						AppInfo2 info = new AppInfo2(pkg);
						list.add(info);
						ThreatsDatabase.unresolvePackage(pkg);
						ScanService.getInstance().notifyListeners(30, new AppEntry(info));
					}
					exclusionStore.saveThreats(list);

					// GA - log event for excluding an app
					AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
					getString(R.string.phone_ga_scan_event_app_exclusion_add));
					ResultData data2 = new ResultData(4);
					// post the exclusion list change on the event bus
					EventBus.getInstance().post(56, data2);
				}
			}
		}
		// reload the in-memory list
		loadExcludedApps();
		// The reload and rebind run for every request code, not just 11.
		bindAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onUndoRestore(Parcelable savedState) {

		//undo was clicked----
		ArrayList<AppInfo2> list = new ArrayList<AppInfo2>(1);
		// savedState is not read; the package to restore comes from pendingPackage.
		AppInfo2 info = new AppInfo2(pendingPackage);
		list.add(info);
		exclusionStore.saveThreats(list);

		// un-resolve threat
		ThreatsDatabase.getInstance();
		ThreatsDatabase.unresolvePackage(pendingPackage);
		// schedule scan
		ScanService.getInstance().notifyListeners(30, new AppEntry(info));
		// Cleared so the same removal cannot be restored twice.
		pendingPackage = null;
		// post the exclusion list change on the event bus
		ResultData data = new ResultData(4);
		EventBus.getInstance().post(56, data);

		// Reloading puts the restored app back in sorted order.
		loadExcludedApps();
		bindAdapter();
	}
}
