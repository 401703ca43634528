/*
 * Shows the paths excluded from scanning in a list backed by FileExclusionAdapter, loading them
 * from a ScanFileManager when the view is built and writing the adapter's entries back after each
 * change. The add button hands the current paths to an ExcludeFileDialogFragment, the delete
 * button opens a ConfirmationDialog, and the select-all checkbox marks or clears every entry. The
 * overridden saveThreats and hide callbacks merge in new paths or drop the selected ones, then
 * persist the list and refresh a count label in another fragment. selectedCount is shared by these
 * handlers and decides whether deleting may proceed. The retained instance keeps the adapter
 * across recreation, so onCreateView reuses it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.ExcludeFileDialogFragment;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.EventBus;

import java.io.File;
import java.util.ArrayList;

public final class AvExclusionFilesFragment extends FragmentHooks implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private FileExclusionAdapter adapter;

	private ListView listView;

	CheckBox selectAllCheckBox;

	/**
	 * Store the exclusion list is read from in onCreateView and written to after every add or
	 * removal.
	 */
	ScanFileManager exclusionStore = new ScanFileManager();

	private View rootView;

	private ImageView addFileButton;

	private ImageView deleteButton;

	// No of selected entries
	int selectedCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_av_files_exclusion_content,
				container, false);

		// onSaveInstanceState always stores true under this key, so the flag is true only when the
		// view is rebuilt from saved state; the count label is then left alone.
		boolean isOrientationChanged = false;
		if (savedInstanceState != null) {
			isOrientationChanged = savedInstanceState
					.getBoolean("isOrientationChanged");
		}
		listView = (ListView) rootView.findViewById(R.id.lvExclusionFilesList);
		ArrayList<String> paths = exclusionStore.listFilePaths();
		ArrayList<SelectableContact> list = toFileItems(paths);

		// The instance is retained, so after recreation the existing adapter and its selection
		// state are kept and the freshly loaded list is discarded.
		if (adapter == null) {
			adapter = new FileExclusionAdapter(this, getActivity(), list);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (!isOrientationChanged) {
			updateFileCount();
		}
		addFileButton = (ImageView) rootView.findViewById(R.id.ivAddFile);
		addFileButton.setOnClickListener(this);

		deleteButton = (ImageView) rootView.findViewById(R.id.ivDeleteFiles);
		deleteButton.setOnClickListener(this);

		selectAllCheckBox = (CheckBox) rootView
				.findViewById(R.id.cbSelectAllFiles);
		selectAllCheckBox.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// to identify whether orientation had changed
		outState.putBoolean("isOrientationChanged", true);
	}

	/**
	 * displayName holds the full path, so this turns adapter entries back into the plain path
	 * strings the store and dialog expect.
	 */
	private static ArrayList<String> extractPaths(ArrayList<SelectableContact> items) {
		ArrayList<String> names = new ArrayList<String>();
		for (SelectableContact item : items) {
			names.add(item.displayName);
		}
		return names;
	}

	/**
	 * The separator check stops a sibling with a longer name from matching: for path
	 * "/sdcard/Docs2" and folder "/sdcard/Docs", startsWith is true but the character at index 12
	 * is '2', so the result is false.
	 */
	private static boolean isUnderPath(String path, String folder) {
		return path.startsWith(folder) && (path.length() == folder.length()
				|| folder.endsWith(File.separator)
				|| path.charAt(folder.length()) == File.separatorChar);
	}

	/**
	 * Labels each path as SD card or internal storage. A removable primary storage root is taken
	 * as the SD card; otherwise the first storage path containing "/mnt/" that doesn't end with
	 * the primary root is used, and with none found every path is labelled internal.
	 */
	private ArrayList<com.bratavio.platform.components.tablet.activities.fragments.SelectableContact> toFileItems(
			ArrayList<String> list) {
		String removableStorage = null, internalStorage = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Environment.isExternalStorageRemovable()) {
			removableStorage = Environment.getExternalStorageDirectory()
					.toString();
		} else {
			internalStorage = Environment.getExternalStorageDirectory()
					.toString();
		}

		String externalStorage = null;
		String[] paths = DeviceUtils.getStoragePaths();
		if (paths.length > 0 && removableStorage == null) {
			if (internalStorage != null) {
				for (String path : paths) {
					if (path.contains("/mnt/")) {
						if (!path.endsWith(internalStorage)) {
							externalStorage = path;
							break;
						}
					}
				}
			}
		} else {
			externalStorage = removableStorage;
		}

		ArrayList<SelectableContact> filePaths = new ArrayList<SelectableContact>();
		String storageType = null;
		// getActivity() must be non-null here, so this may only run while the fragment is
		// attached.
		for (String tempPath : list) {
			if (externalStorage != null && tempPath.contains(externalStorage)) {
				storageType = getActivity().getString(R.string.lbl_sdCard);
			} else {
				storageType = getActivity().getString(
						R.string.lbl_internalStorage);
			}
			filePaths.add(new SelectableContact(this, tempPath, storageType));
		}

		return filePaths;
	}

	/**
	 * Re-enables the add file button.
	 */
	@Override
	public void isProtectionEnabled() {
		addFileButton.setEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the row's checkbox rather than the entry, so the change goes through the checkbox
		// and not the entry's selected field directly.
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selectFile);
		cb.setChecked(!cb.isChecked());
	}

	@Override
	public void onClick(View v) {
		int clickedId = v.getId();
		ArrayList<SelectableContact> filesList = new ArrayList<SelectableContact>();
		if (clickedId == R.id.ivAddFile) {
			// Every current path is passed to the dialog so it knows what is already excluded.
			int count = listView.getAdapter().getCount();
			SelectableContact contct;
			for (int i = 0; i < count; i++) {
				contct = (SelectableContact) listView.getAdapter().getItem(i);
				filesList.add(contct);
			}
			ExcludeFileDialogFragment excludeDialog = new ExcludeFileDialogFragment();
			excludeDialog.setRequestCode(R.id.fl_av_exclusion_content);
			excludeDialog.setExcludePaths(extractPaths(filesList));
			excludeDialog.show(getActivity().getSupportFragmentManager(),
					"DlgFrgAtRemoteWipeAdd");
		} else if (clickedId == R.id.cbSelectAllFiles) {
			// The checkbox has already toggled when its click listener runs, so isChecked() is the
			// new state; with no entries it is forced back to unchecked.
			ArrayList<SelectableContact> filesListIe = adapter.entries;
			int size = filesListIe.size();
			if (size == 0) {

				selectAllCheckBox.setChecked(false);
				UiHelpers.showCenteredToast(getActivity().getString(
						R.string.msg_no_entries), 0);
			} else {
				for (SelectableContact file : filesListIe) {
					file.selected = selectAllCheckBox.isChecked();
				}
			}
			// Select-all sets the count to all entries or zero, e.g. 4 entries checked gives 4.
			selectedCount = selectAllCheckBox.isChecked() ? filesListIe.size()
					: 0;

			adapter.notifyDataSetChanged();
		} else if (clickedId == R.id.ivDeleteFiles) {
			// Deleting needs a non-empty list and at least one selected entry; otherwise a toast
			// explains which condition failed.
			if (adapter.entries.size() == 0) {
				UiHelpers.showCenteredToast(
						getActivity().getString(
								R.string.msg_no_files_folders_to_remove), 0);
			} else if (selectedCount > 0) {
				// The count fills the message and picks the plural form, so 1 and 3 selections get
				// different wording.
				String message = String.format(
						getString(R.string.msg_AV_DLG_delete_excluded_apps_files),
						selectedCount, getResources().getQuantityString(
								R.plurals.file_folder, selectedCount));
				ConfirmationDialog confDlg = new ConfirmationDialog();
				confDlg.setTitle(getActivity().getString(R.string.title_dlg_confirm));
				confDlg.setMessage(message);
				confDlg.setRequestId(R.id.fl_av_exclusion_content);
				confDlg.show(getActivity().getSupportFragmentManager(),
						"DlgFrgConfirmation");
			} else {
				UiHelpers.showCenteredToast(
						getActivity()
								.getString(R.string.msg_atleast_one_file), 0);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * to update files and folders count in tv_filesCount
	 */
	private void updateFileCount() {
		// The label lives in whichever fragment occupies fl_detailsLayout; if none is there the
		// null dereference is caught and logged. The label text is fixed English, not a resource.
		final Fragment frg = getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.fl_detailsLayout);

		try {
			final View view = frg.getView();
			if (view != null) {
				TextView phoneWipeCount = (TextView) view
						.findViewById(R.id.tv_filesCount);
				String filesAndFolders = "Files and Folders : "
						+ adapter.getCount();
				if (phoneWipeCount != null) {
					phoneWipeCount.setText(filesAndFolders);
				}
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5, " ", e);
		}
	}

	@Override
	public void saveThreats(ArrayList threatlist) {
		ArrayList<SelectableContact> list = adapter.entries;
		// Loop over a copy because matching entries are removed from adapter.entries inside the
		// loop. An existing entry is dropped when its path equals or lies under a newly added path,
		// e.g. adding "/sdcard/Docs" replaces "/sdcard/Docs/a.txt".
		ArrayList<SelectableContact> tempList = new ArrayList<SelectableContact>(
				list);
		for (int index = 0; index < tempList.size(); index++) {
			for (int i = 0; i < threatlist.size(); i++) {
				if (isUnderPath(tempList.get(index).displayName,
						(String) threatlist.get(i))) {
					// Decrements only when the entry was actually removed and was selected; a
					// second matching new path finds the entry already gone, so remove returns
					// false and the count isn't lowered twice.
					if (adapter.entries.remove(tempList.get(index))
							&& tempList.get(index).selected && selectedCount > 0) {
						selectedCount--;
					}
				}
			}
		}
		// New paths are appended after the overlapping entries are gone, then the whole list is
		// saved and the label refreshed.
		ArrayList<SelectableContact> filePaths = toFileItems(threatlist);
		for (SelectableContact file : filePaths) {
			adapter.add(file);

		}
		adapter.notifyDataSetChanged();
		exclusionStore.saveUniquePaths(extractPaths(adapter.entries));
		updateFileCount();
		// The list changed, so a checked select-all box would no longer mean every entry is
		// selected.
		if (selectAllCheckBox.isChecked() && threatlist.size() > 0) {
			selectAllCheckBox.setChecked(false);
		}
	}

	@Override
	public void hide() {
		// Collects the distinct parent folders of the selected entries while removing those
		// entries from the adapter.
		ArrayList<String> hideFoldersList = new ArrayList<>(0);
		ArrayList<SelectableContact> filesListIe = new ArrayList<>(
				adapter.entries);
		for (SelectableContact file : filesListIe) {
			if (file.selected) {
				File filePath = new File(file.displayName);
				String parent = filePath.getParent();
				adapter.remove(file);
				if (!hideFoldersList.contains(parent)) {
					hideFoldersList.add(parent);
				}
			}
		}

		// Post an update for each parent folder of the removed entries
		int msgId = 15;
		for (int k = 0; k < hideFoldersList.size(); k++) {
			EventBus.getInstance().post(msgId, hideFoldersList.get(k));
		}
		// All selected entries were removed, so the count returns to zero before the list is saved
		// and the label refreshed.
		selectedCount = 0;
		adapter.notifyDataSetChanged();
		exclusionStore.saveUniquePaths(extractPaths(adapter.entries));
		updateFileCount();
		if (selectAllCheckBox.isChecked()) {
			selectAllCheckBox.setChecked(false);
		}
	}
}
