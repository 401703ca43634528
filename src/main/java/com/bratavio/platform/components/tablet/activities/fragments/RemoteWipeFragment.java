/*
 * Shows and edits the remote-wipe settings: the wipe-on-SIM-change box, a fixed how-to-wipe help
 * list, and a list of wipe folders whose rows carry a selected flag. onCreateView fills the folder
 * adapter from the anti-theft controller, and onClick opens the add dialog, ticks or clears every
 * row, or asks to confirm a delete. hide() drops the selected rows from both the adapter and the
 * controller, and saveThreats merges the paths the add dialog returns. selectedCount mirrors the
 * rows' selected flags and must be updated by every path that adds, removes or ticks rows.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.ExpandableDetailsAdapter;
import com.bratavio.platform.tools.update.ExcludeFileDialogFragment;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;

public class RemoteWipeFragment extends FragmentHooks implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Built once and kept with the retained fragment; its items list is the working copy of the
	 * wipe folders that every action here reads and changes.
	 */
	private FileSelectionAdapter folderAdapter;

	/**
	 * The main view associated with this fragment
	 */
	private View rootView;

	/**
	 * Add button for wipe folders
	 */
	private ImageView addButton;


	/**
	 * Delete button for wipe folders
	 */
	private ImageView deleteButton;


	/**
	 * select all check box for remove option
	 */
	CheckBox selectAllBox;

	private ListView folderList;	

	/**
	 * How many rows are ticked; delete asks for confirmation only when this is above zero, and it
	 * is reset to zero once selected rows are removed.
	 */
	int selectedCount;

	private  int layoutId;

	LayoutInflater inflater;

	/**
	 * The "how to wipe all data" section: its title closed and open, its steps, and the view it
	 * hides while open when the steps need the room (more than 7).
	 */
	public String howToWipeTitle;
	public String howToWipeOpenTitle;
	public String[] howToWipeSteps;
	public View wipeFolderSection;

	
	/**
	 * Stores index 3 and the remote-wipe layout in the arguments; onCreateView inflates the
	 * "layout" value, falling back to layoutId if it is missing.
	 */
	public RemoteWipeFragment()
	{
		int index = 3;
		layoutId = com.bratavio.platform.R.layout.tablet_at_remote_wipe;

		// Save our parameters in the fragment arguments
		Bundle b = new Bundle();

		// Save the index of this fragment and our layout
		b.putInt("index", index);
		b.putInt("layout", layoutId);

		setArguments(b);
	}

	/**
	 * The anti-theft controller
	 */
	private AntiTheftController antiTheftController = new AntiTheftController();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Because the instance survives configuration changes, folderAdapter and selectedCount
        // carry over, and onCreateView reuses the adapter instead of reloading it.
        setRetainInstance(true);
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Without a container no view is built, and none of the view fields are assigned.
		if (container == null)
		{
			return null;
		}
		this.inflater = inflater;
		rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);

		boolean isOrientationChanged = false;
		if(savedInstanceState != null) {
			isOrientationChanged = savedInstanceState.getBoolean("isOrientationChanged");
		}

		/*-----------------------------------How to wipe all data----------------------*/
		howToWipeTitle = getString(R.string.lbl_at_how_to_wipe);
		howToWipeOpenTitle = getString(R.string.lbl_at_how_to_wipe_open);
		howToWipeSteps = getResources().getStringArray(R.array.str_arr_at_how_to_wipe_steps);
		wipeFolderSection = rootView.findViewById(R.id.lst_wipe_folder_list);
		ExpandableListView listView = (ExpandableListView)rootView.findViewById(R.id.elv_how_to_wipe);
		// The adapter receives this fragment; the how-to-wipe title, open title and steps are
		// assigned just above so they are already set when it is attached.
		listView.setAdapter(new ExpandableDetailsAdapter(this));

		/*-----------------------------------Wipe personal data----------------------*/
		CheckBox wipePersonalData = (CheckBox)rootView.findViewById(R.id.cb_at_wipe_personal_data);
		// The box is set from the stored setting before the listener is attached, so this initial
		// value does not trigger onCheckedChanged and is not written back.
		wipePersonalData.setChecked(antiTheftController.isWipeOnSimChange());
		wipePersonalData.setOnCheckedChangeListener(this);

		/*----------------------------------------- Add button ----------------------------------- */
		addButton = (ImageView)rootView.findViewById(R.id.iv_add);
		addButton.setOnClickListener(this);

		/*----------------------------------------- Delete button ----------------------------------- */
		deleteButton = (ImageView)rootView.findViewById(R.id.iv_delete);
		deleteButton.setOnClickListener(this);

		/*----------------------------------------- Select All button ----------------------------------- */
		selectAllBox = (CheckBox)rootView.findViewById(R.id.cb_select_all);
		// A click listener, not a checked-change one, so only user taps reach onClick; the
		// setChecked calls elsewhere in this class do not re-enter it.
		selectAllBox.setOnClickListener(this);

		/*----------------------------------------- List View ----------------------------------- */
		folderList = (ListView)rootView.findViewById(R.id.lst_wipe_folder_list);
		folderList.setOnItemClickListener(this);

		/*-----------------(Populating the list items)---------------------------------*/

		String[] folders = antiTheftController.getRemoteWipeFolders();
		// This local list shadows the ListView field of the same name, which is why the lines
		// below use this.folderList.
		ArrayList<String> folderList = new ArrayList<String>();

		copyInto(folders, folderList);

		// Only the first view creation loads folders from the controller; later creations keep the
		// adapter and its current rows, including selections.
		if (folderAdapter == null)
		{
			folderAdapter = new FileSelectionAdapter(this, getActivity(), toEntries(folderList));
		}
		this.folderList.setAdapter(folderAdapter);
		this.folderList.setOnItemClickListener(this);

		return rootView;
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("isOrientationChanged", true);
	}
	/**
	 * Appends the array's items in order, duplicates included; a null array adds nothing and
	 * leaves the list empty.
	 */
	private static void copyInto(String[] items, ArrayList<String>itemList) {
		if (items != null) {
			for (int index = 0; index < items.length; index++) {
				itemList.add(items[index]);
			}
		}
	}

	
	/**
	 * Wraps each path in a new FileEntry with an empty string as its second value, keeping list
	 * order.
	 */
	private ArrayList<FileEntry> toEntries(final ArrayList<String> list)
	{
		ArrayList<FileEntry> retval = new ArrayList<FileEntry>();
		
		for(String str : list)
		{
			retval.add(new FileEntry(this, str, ""));
		}
		
		return retval;
	}
	
	/**
	 * Inverse of toEntries: collects each entry's path in list order.
	 */
	private static ArrayList<String> toPaths(final ArrayList<FileEntry> list)
	{
		ArrayList<String> retval = new ArrayList<String>();

		for(FileEntry item : list)
		{
			retval.add(item.path);
		}

		return retval;
	}


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		ArrayList<FileEntry> folderItemList = new ArrayList<FileEntry>();
		int id = v.getId();
		switch (id) {
		case R.id.iv_add:
			// Collects every current row from the ListView's adapter, so the dialog receives the
			// folders already present as its exclude paths.
			int itemCount = folderList.getAdapter().getCount();
			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
				folderItemList.add((FileEntry)folderList.getAdapter().getItem(itemIndex));
			}

			ExcludeFileDialogFragment excludeFileDialog = new ExcludeFileDialogFragment();
			excludeFileDialog.enableWipeMode();
			excludeFileDialog.setExcludePaths(toPaths(folderItemList));
			excludeFileDialog.setRequestCode(R.id.fl_detailsLayout);
			excludeFileDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgAtRemoteWipeAdd");
			break;

		case R.id.cb_select_all:
			ArrayList<FileEntry> items = folderAdapter.items;

			// With no rows the box is forced back off and a toast is shown; otherwise every row
			// takes the box's new state.
			if (items.size() == 0)
			{
				selectAllBox.setChecked(false);
				UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_no_entries), Toast.LENGTH_SHORT);
			}
			else
			{
				for (FileEntry item : items)
				{
					item.selected = selectAllBox.isChecked();
				}
			}

			// Example: with 4 rows, ticking the box selects all four and sets the count to 4, and
			// unticking clears them and sets 0.
			selectedCount = selectAllBox.isChecked() ? items.size() : 0;
			folderAdapter.notifyDataSetChanged();

			break;
		case R.id.iv_delete:
			// Three outcomes: an empty list shows a toast, one or more ticked rows open the
			// confirmation dialog, and no ticked rows shows a toast asking for at least one.
			if (folderAdapter.items.size() == 0)
			{
				UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_no_files_folders_to_remove), Toast.LENGTH_SHORT);
			}
			else if (selectedCount > 0)
			{
				// With selectedCount 2, the message is filled with 2 and the plural form of the
				// file/folder string for a quantity of 2.
				final String message = String.format(getString(R.string.msg_AV_DLG_delete_excluded_apps_files),selectedCount, getResources().getQuantityString(R.plurals.file_folder, selectedCount));
				ConfirmationDialog confirmDelete = new ConfirmationDialog();
				
				confirmDelete.setTitle(getActivity().getString(R.string.title_dlg_confirm));
				confirmDelete.setMessage(message);
				confirmDelete.setRequestId(R.id.fl_detailsLayout);
				confirmDelete.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			}
			else
			{
				UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_atleast_one_file), Toast.LENGTH_SHORT);
			}
			break;
		}
	}


	/* (non-Javadoc)
	 * @see com.bratavio.platform.components.tablet.activities.fragments.FragmentHooks#hide()
	 */
	@Override
	public final void hide()
	{
		// Walks a copy, so removing entries from the adapter inside the loop cannot disturb the
		// iteration.
		ArrayList<FileEntry> items = new ArrayList<FileEntry>(folderAdapter.items);

		for(FileEntry item : items)
		{
			if(item.selected)
			{
				String path = item.path;

				// Each selected row is removed from the adapter and its path from the controller's
				// stored folders.
				folderAdapter.remove(item);

				antiTheftController.removeRemoteWipeFolder(path);
			}
		}

		// No selected rows remain after the loop, so the count goes to zero and select-all is
		// cleared to match.
		selectedCount = 0;
		folderAdapter.notifyDataSetChanged();

		if (selectAllBox.isChecked())
		{
			selectAllBox.setChecked(false);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row tap only flips the box found in the row; selectedCount is not changed here.
		CheckBox box = (CheckBox)view.findViewById(R.id.cb_selection);
		box.setChecked(!box.isChecked());
	}

	/**
	 * Merges paths from the add dialog: every existing folder equal to or under a given path is
	 * dropped from the controller and adapter, then each given path is appended and the whole
	 * merged list is passed to the controller.
	 */
	@Override
	public final void saveThreats(ArrayList conflictPaths) {

		int count;
		int length;
		// Loops over a copy, since matching entries are removed from folderAdapter.items inside
		// the loop.
		ArrayList<FileEntry> remove = new ArrayList<FileEntry>(folderAdapter.items);

		for(count=0; count<remove.size(); count++)
		{
			for(length=0; length< conflictPaths.size(); length++)
			{
				String conflictPath = (String) conflictPaths.get(length);
				// Given "/sdcard/DCIM", this matches "/sdcard/DCIM" and "/sdcard/DCIM/Camera" but
				// not "/sdcard/DCIMX"; the "/" is appended only when the path lacks it.
				if(remove.get(count).path.equals(conflictPath) || remove.get(count).path.startsWith(conflictPath.endsWith("/") ? conflictPath : conflictPath + "/"))
				{
					antiTheftController.removeRemoteWipeFolder(remove.get(count).path);			
					// The count drops only if the entry was actually removed, was selected and the
					// count is positive; an entry matched by a second path is no longer in the
					// list, so it is not counted twice.
					if (folderAdapter.items.remove(remove.get(count)) && remove.get(count).selected && selectedCount > 0)
					{
						selectedCount--;
					}
				}
			}			
		}

		// Every given path becomes a new entry at the end, so a path that was just removed as an
		// exact match comes back once, in its new position.
		for (FileEntry itemEntry : toEntries((ArrayList<String>) conflictPaths)) {
			folderAdapter.add(itemEntry);
		}

		folderAdapter.notifyDataSetChanged();

		// The controller is passed the full merged list, not only the new paths.
		antiTheftController.addRemoteWipeFolders(toPaths(folderAdapter.items));


		// If there are items added then uncheck select all check box

		if (selectAllBox.isChecked() && conflictPaths.size() > 0)
		{
			selectAllBox.setChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Writes the setting on every change of the box, through a new controller rather than the
		// field.
		AntiTheftController controller = new AntiTheftController();
		controller.setWipeOnSimChange(isChecked);
		
	}


	/** Sets the count of ticked rows back to none. */
	final void resetSelectedCount() {
		this.selectedCount = 0;
	}
}
