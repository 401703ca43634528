/*
 * Offers a menu of scan options and turns each choice into arguments for an
 * ActivationStatusFragment, which it then shows. Full, memory-card and all-apps scans are launched
 * directly, each with its own EXTRA code and title. The folder and app options open a picker
 * dialog with this fragment as target, under request code 51 or 50. The picked list comes back
 * through onActivityResult2, which passes it on as SOURCES. Both picker rows lose their click
 * listeners while a picker is open, and the result handler restores them. Each launched scan also
 * sends an analytics event.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.AppPickerFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.FolderPickerFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;

public class ScanCustomFragment extends BaseResultFragment implements OnClickListener {
	/**
	 * Kept as fields so onClick can detach their listeners and onActivityResult2 can reattach
	 * them.
	 */
	private LinearLayout	selectedFoldersLayout;
	private LinearLayout	selectedAppsLayout;

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		getActivity().setTitle(getString(R.string.phone_title_scan_custom_scan));
		View v = inflater.inflate(R.layout.phone_frg_scan_custom_home, container, false);
		v.findViewById(R.id.llFullScan).setOnClickListener(this);
		v.findViewById(R.id.llScanMemoryCardOnly).setOnClickListener(this);
		v.findViewById(R.id.llScanAllApps).setOnClickListener(this);
		selectedFoldersLayout = (LinearLayout) v.findViewById(R.id.llScanSelectedFolders);
		selectedFoldersLayout.setOnClickListener(this);
		selectedAppsLayout = (LinearLayout) v.findViewById(R.id.llScanSelectedApps);
		selectedAppsLayout.setOnClickListener(this);
		return v;
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_scan_custom_home);
	}

	@Override
	public final void onActivityResult2(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		// Created for every call but only shown when a picker returned data for a known request
		// code.
		Fragment f = Fragment.instantiate(getActivity(),
				ActivationStatusFragment.class.getName());
		Bundle args = new Bundle();
		switch (requestCode) {
			case 50:
				// Restored whether the picker was cancelled or not, which undoes the detach done
				// in onClick before the dialog opened.
				selectedFoldersLayout.setOnClickListener(this);
				selectedAppsLayout.setOnClickListener(this);
				// A cancelled result or missing intent shows nothing, so the user stays on this
				// menu.
				if (resultCode != Activity.RESULT_CANCELED && data != null) { // checks
																				// whether
																				// anything
																				// is
																				// returned.
					ArrayList<String> customList = data.getStringArrayListExtra("APP_LIST");
					// The app picker's APP_LIST is forwarded as SOURCES with EXTRA 5.
					args.putInt("EXTRA", 5);
					args.putInt("TITLE_TEXT", R.string.phone_title_scan_custom_scan);
					args.putStringArrayList("SOURCES", customList);
					f.setArguments(args);
					showFragment(f);
					AnalyticsTracker.getInstance().sendEvent(
							"Scan",
							"Clicked",
							getString(R.string.phone_ga_scan_event_custom_apps));
				}
				break;
			case 51:
				selectedFoldersLayout.setOnClickListener(this);
				selectedAppsLayout.setOnClickListener(this);
				if (resultCode != Activity.RESULT_CANCELED && data != null) {
					// The folder picker's FILES_LIST is forwarded as SOURCES with EXTRA 4.
					ArrayList<String> abc = data.getStringArrayListExtra("FILES_LIST");
					args.putInt("EXTRA", 4);
					args.putInt("TITLE_TEXT", R.string.phone_title_scan_custom_scan);
					args.putStringArrayList("SOURCES", abc);
					f.setArguments(args);
					showFragment(f);
					AnalyticsTracker.getInstance().sendEvent(
							"Scan",
							"Clicked",
							getString(R.string.phone_ga_scan_event_custom_folder));
				}
				break;
		}
	}

	@Override
	public void onClick(final View view) {
		// Instantiated before the branch. The two picker branches never use it.
		final Fragment fragment = Fragment.instantiate(getActivity(),
				ActivationStatusFragment.class.getName());
		int id = view.getId();
		if (id == R.id.llFullScan) {
			final Bundle fullScanArgs = new Bundle();
			fullScanArgs.putInt("EXTRA", 2);
			fullScanArgs.putInt("TITLE_TEXT", R.string.phone_lbl_scan_custom_full_scan);
			fragment.setArguments(fullScanArgs);
			showFragment(fragment);
			AnalyticsTracker.getInstance().sendEvent(
					"Scan",
					"Clicked",
					getString(R.string.phone_ga_scan_event_custom_full_scan));
		} else if (id == R.id.llScanMemoryCardOnly) {
			// The memory-card scan starts only while external storage is mounted. Otherwise the
			// user gets a toast and no fragment is shown.
			if (DeviceUtils.isExternalStorageMounted()) {
				final Bundle memoryCardScanArgs = new Bundle();
				memoryCardScanArgs.putInt(
						"EXTRA",
						3);
				memoryCardScanArgs.putInt(
						"TITLE_TEXT",
						R.string.phone_lbl_scan_custom_memory_card_scan);
				fragment.setArguments(memoryCardScanArgs);
				showFragment(fragment);
				AnalyticsTracker
						.getInstance()
						.sendEvent(
								"Scan",
								"Clicked",
								getString(R.string.phone_ga_scan_event_custom_memory_scan));
			} else {
				UiHelpers.showCenteredToastById(
						R.string.phone_scan_msg_memory_card_unavailable,
						1);
			}
		} else if (id == R.id.llScanAllApps) {
			final Bundle allAppsArgs = new Bundle();
			allAppsArgs.putInt("EXTRA", 6);
			allAppsArgs.putInt("TITLE_TEXT", R.string.phone_title_scan_custom_all_apps_scan);
			fragment.setArguments(allAppsArgs);
			showFragment(fragment);
			AnalyticsTracker.getInstance().sendEvent(
					"Scan",
					"Clicked",
					getString(R.string.phone_ga_scan_event_custom_all_apps_scan));
		} else if (id == R.id.llScanSelectedFolders) {
			final Fragment selectFolderFragment = Fragment.instantiate(getActivity(),
					FolderPickerFragment.class.getName());
			// Request code 51 routes the picker's result into case 51 of onActivityResult2.
			selectFolderFragment.setTargetFragment(this,
					51);
			// Detaching both picker rows stops a second tap from opening another picker until a
			// result is delivered.
			selectedFoldersLayout.setOnClickListener(null);
			selectedAppsLayout.setOnClickListener(null);
			showDialog(selectFolderFragment);
		} else if (id == R.id.llScanSelectedApps) {
			final Fragment selectAppFragment = Fragment.instantiate(getActivity(),
					AppPickerFragment.class.getName());
			// Request code 50 routes the picker's result into case 50 of onActivityResult2.
			selectAppFragment.setTargetFragment(this, 50);
			selectedFoldersLayout.setOnClickListener(null);
			selectedAppsLayout.setOnClickListener(null);
			showDialog(selectAppFragment);
		}
	}
}
