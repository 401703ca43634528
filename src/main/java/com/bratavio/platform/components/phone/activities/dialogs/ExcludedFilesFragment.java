/*
 * Screen that lists the paths excluded from scanning, held in a ScanFileManager, and lets the user
 * add or remove them. Each start and each picker result rebuilds the item list from the store,
 * then binds a new ExcludedFilesAdapter to it. Adding goes through FolderPickerFragment, whose
 * chosen paths come back under request code 11. Removal is done by RemoveFileClickListener, which
 * writes the removed path and scroll position into this fragment's fields so an undo can put the
 * path back.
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

import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.GaScreenProvider;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.FolderPickerFragment;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ExcludedFilesFragment extends BaseResultFragment implements
		View.OnClickListener, GaScreenProvider {

	private Button addButton; // add button to select folder which we have to
								// exclude from scan
	private View rootView;
	private RelativeLayout emptyView;
	ExcludedFilesAdapter adapter;

	/**
	 * Shared with the adapter and edited in place by RemoveFileClickListener; replaced on each
	 * reload.
	 */
	ArrayList<ExcludedFileItem> items;
	ScanFileManager store;

	// For undo
	ListView excludedList;
	/**
	 * Set by RemoveFileClickListener and consumed by onUndoRestore.
	 */
	String pendingRemovePath;
	int savedPosition;
	int savedTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store = new ScanFileManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setTitle(getString(R.string.phone_title_settings_excluded_files));

		rootView = inflater.inflate(R.layout.phone_frg_excluded_files,
				container, false);

		emptyView = (RelativeLayout) rootView.findViewById(R.id.vgEmpty);
		excludedList = (ListView) rootView
				.findViewById(R.id.lvExcludedFilesNFolders);
		addButton = (Button) rootView.findViewById(R.id.btnAddFilesNFolders);
		addButton.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Rebuilds items from the store, sorted by PathComparator, and prunes entries whose file no
	 * longer exists.
	 */
	private void loadItems() {
		items = new ArrayList<ExcludedFileItem>();
		ArrayList<String> filepaths = store.listFilePaths();
		ExcludedFileItem item;
		ArrayList<String> pathsToDelete = new ArrayList<String>();

		Collections.sort(filepaths, new PathComparator(this));

		// Create list items for the excluded paths
		for (String path : filepaths) {

			File file = new File(path);
			item = new ExcludedFileItem(this);
			item.fileName = file.getName();
			// Doubled slashes are collapsed for display only, so "/sdcard//Music" shows as
			// "/sdcard/Music" while the File above and any deletion use the raw path.
			item.path = path.replaceAll("//", "/");

			// A missing file is only pruned while external storage is mounted, so paths on an
			// unmounted card are kept.
			if (!file.exists() && DeviceUtils.isExternalStorageMounted()) {
				pathsToDelete.add(path);
			} else {
				item.iconRes = file.isFile() ? R.drawable.phone_ic_file
						: R.drawable.phone_ic_folder;
				items.add(item);
			}
		}

		if (!pathsToDelete.isEmpty()) {
			store.filterSystemPaths(pathsToDelete);
		}
	}

	/**
	 * A new adapter is bound on each reload because loadItems replaces the items list.
	 */
	private void bindAdapter() {
		adapter = new ExcludedFilesAdapter(this, getActivity(), items);
		excludedList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		updateEmptyState();
	}

	final void updateEmptyState() {
		boolean isListEmpty = items.size() > 0;
		if (isListEmpty) {
			emptyView.setVisibility(View.GONE);
			rootView.findViewById(R.id.llExcludedFilesContainer)
					.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tvEmptyListMsg))
					.setText(R.string.phone_msg_scan_folder_empty_list);
			rootView.findViewById(R.id.llExcludedFilesContainer)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads on every start so paths removed or added elsewhere are reflected.
	 */
	@Override
	public void onStart() {
		super.onStart();
		loadItems();
		bindAdapter();
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_scan_excluded_folders_home);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnAddFilesNFolders) {
			// The listener is detached so the picker cannot be opened twice; it is attached again
			// when the result with code 11 arrives.
			addButton.setOnClickListener(null);
			Bundle data = new Bundle();
			// The current store paths go to the picker under this key.
			data.putBoolean("SHOW_PREVIOUSLY_SELECTED_FOLDERS_IN_LIST", false);
			data.putStringArrayList("PREVIOUSLY_SELECTED_FOLDERS",
					store.listFilePaths());
			data.putInt("POSITIVE_BUTTON_TEXT", R.string.phone_btn_ok);

			final Fragment frg = instantiate(getActivity(),
					FolderPickerFragment.class.getName(), data);
			frg.setTargetFragment(this, 11);
			showFragment(frg);
		}
	}

	/**
	 * The list is reloaded for any request code, even when nothing was added.
	 */
	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);

		switch (requestCode) {
		case 11:
			addButton.setOnClickListener(this);
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				ArrayList<String> paths = data
						.getStringArrayListExtra("FILES_LIST");
				if (paths != null && paths.size() > 0) {
					// saveUniqueFiles is given the picked paths; analytics fire only when at least
					// one path came back.
					store.saveUniqueFiles(paths);
					AnalyticsTracker.getInstance().sendEvent("Settings",
							"Clicked",
							getString(R.string.phone_ga_scan_event_folder_exclusion_add));
				}
			}
			break;
		default:
			break;
		}

		loadItems();
		bindAdapter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Saves the last removed path back into the store, clears it, and rebuilds the list.
	 */
	@Override
	public final void onUndoRestore(Parcelable data) {
		ArrayList<String> unexcluded = new ArrayList<String>(1);
		unexcluded.add(pendingRemovePath);
		store.saveUniqueFiles(unexcluded);
		pendingRemovePath = null;

		loadItems();
		bindAdapter();
	}

}
