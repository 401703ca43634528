/*
 * Lets the user pick which scan the quick scan runs by default, then returns that pick to the
 * caller. Tapping one of the four rows changes selectedScanType and redraws the radio buttons. The
 * folders row instead opens a folder picker with request code 12. The picker's answer arrives in
 * onActivityResult2, which selects the folders type. Save returns the current pick and cancel
 * returns the value the screen was opened with; both go through setResult2 followed by goBack.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.FolderPickerFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.engine.FolderListStore;
import com.bratavio.platform.threat.ScanFileManager;

import java.util.ArrayList;

/**
 * Chooses the default quick scan type. Codes used: 2 full scan, 3 memory card, 4 selected folders,
 * 6 all apps. The choice goes back as the result code on save or cancel.
 */
public class QuickScanSettingsFragment extends BaseResultFragment implements
		View.OnClickListener {

	private RadioButton fullScanRadio;
	private RadioButton memoryCardRadio;
	private RadioButton allAppsRadio;
	private RadioButton customFolderRadio;

	/**
	 * Value the screen was opened with, which cancel returns unchanged. It stays 0 when no
	 * arguments are given.
	 */
	private int defaultScanType = 0;
	/**
	 * Pick that save returns. It starts equal to defaultScanType and changes only through row taps
	 * or the folder picker result.
	 */
	private int selectedScanType;
	private RelativeLayout allAppsRow;
	private RelativeLayout selectedFoldersRow;

	private View rootView;

	private Button cancelButton;
	private Button saveButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		// A missing or empty bundle leaves both fields at 0, which checkCurrentSelection shows as
		// all apps.
		if (arguments != null && !arguments.isEmpty()) {
			defaultScanType = arguments.getInt("DEFAULT_QUICK_SCAN_ITEM", 0);
			selectedScanType = defaultScanType;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.phone_frg_settings_title_default_quick_scan));

		rootView = inflater.inflate(
				R.layout.phone_frg_settings_deafult_scan_chooser, container,
				false);

		rootView.findViewById(R.id.rlFullScan)
				.setOnClickListener(this);
		rootView.findViewById(R.id.rlScanMemoryCardOnly)
				.setOnClickListener(this);

		selectedFoldersRow = (RelativeLayout) rootView
				.findViewById(R.id.rlScanSelectedFolders);
		selectedFoldersRow.setOnClickListener(this);

		allAppsRow = (RelativeLayout) rootView.findViewById(R.id.rlScanAllApps);
		allAppsRow.setOnClickListener(this);

		fullScanRadio = ((RadioButton) rootView.findViewById(R.id.rbFullScan));
		memoryCardRadio = ((RadioButton) rootView
				.findViewById(R.id.rbMemoryCardScan));
		allAppsRadio = ((RadioButton) rootView
				.findViewById(R.id.rbAllAppsScan));
		customFolderRadio = ((RadioButton) rootView
				.findViewById(R.id.rbCustomFolderScan));

		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		saveButton = (Button) rootView.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);

		// The radio buttons get no listeners of their own, so their checked state is set only from
		// selectedScanType, here and in clearSelections.
		checkCurrentSelection();

		return rootView;
	}

	/**
	 * Checks only the matching button and never unchecks the others, so code that changes the pick
	 * goes through clearSelections. Codes other than 2, 3, 4 and 6 show all apps while
	 * selectedScanType keeps the raw value. For example, 5 shows all apps, yet save still returns
	 * 5.
	 */
	private void checkCurrentSelection() {
		switch (this.selectedScanType) {
		case 2:
			fullScanRadio.setChecked(true);
			break;
		case 6:
			allAppsRadio.setChecked(true);
			break;
		case 4:
			customFolderRadio.setChecked(true);
			break;
		case 3:
			memoryCardRadio.setChecked(true);
			break;
		default:
			allAppsRadio.setChecked(true);
			break;
		}
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_scan_quick_scan_setting_home);
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		ScanFileManager manager = new ScanFileManager();

		if (viewId == R.id.rlFullScan) {
			selectedScanType = 2;
			clearSelections();
		} else if (viewId == R.id.rlScanMemoryCardOnly) {
			selectedScanType = 3;
			clearSelections();
		} else if (viewId == R.id.rlScanSelectedFolders) {
			// Both rows are detached while the picker is open, so a second tap cannot open another
			// picker. The request-12 branches of onActivityResult2 attach them again.
			selectedFoldersRow.setOnClickListener(null);
			allAppsRow.setOnClickListener(null);

			Bundle arguments = new Bundle();
			// Seeds the picker with the paths the scan manager currently lists.
			arguments.putStringArrayList("PREVIOUSLY_SELECTED_FOLDERS",
					manager.listMediaPaths());
			arguments.putInt("POSITIVE_BUTTON_TEXT", R.string.phone_btn_ok);

			Fragment newFragment = Fragment.instantiate(getActivity(),
					FolderPickerFragment.class.getName(), arguments);

			// Request code 12 is how onActivityResult2 recognises the picker's answer.
			newFragment.setTargetFragment(this, 12);
			showFragment(newFragment);
		} else if (viewId == R.id.rlScanAllApps) {
			manager = new ScanFileManager();
			selectedScanType = 6;
			clearSelections();
		} else if (viewId == R.id.btnSave) {
			AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
					getString(R.string.phone_ga_scan_event_quick_scan_changed));
			setResult2(selectedScanType, null);
			goBack();
		} else if (viewId == R.id.btnCancel) {
			// Cancel drops any row taps and returns the value the screen was opened with.
			setResult2(defaultScanType, null);
			goBack();
		}
	}

	private void clearSelections() {
		fullScanRadio.setChecked(false);
		memoryCardRadio.setChecked(false);
		customFolderRadio.setChecked(false);
		allAppsRadio.setChecked(false);
		checkCurrentSelection();
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult2(requestCode, resultCode, data);

		ScanFileManager manager = new ScanFileManager();

		switch (resultCode) {
		case Activity.RESULT_OK:
			ArrayList<String> folders = new ArrayList<String>();
			switch (requestCode) {
			case 12:
				selectedFoldersRow.setOnClickListener(this);
				allAppsRow.setOnClickListener(this);

				// Any OK answer selects the folders type, even when the returned list is null or
				// empty. In that case the stored folder list is left as it was.
				selectedScanType = 4;

				folders = data.getStringArrayListExtra("FILES_LIST");
				if (folders != null && folders.size() > 0) {
					FolderListStore.getInstance().setFolders(folders);
				}

				clearSelections();
				break;
			default:
				clearSelections();
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			switch (requestCode) {
			// Cancelled picker: the rows become clickable again and the previous pick stays on
			// screen.
			case 12:
				selectedFoldersRow.setOnClickListener(this);
				allAppsRow.setOnClickListener(this);
				checkCurrentSelection();
				clearSelections();
				break;
			default:
				clearSelections();
				break;
			}
			break;
		// Any other result code only redraws the radio buttons.
		default:
			clearSelections();
			break;
		}
	}

}
