package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Lets the user pick files and folders from mounted storage, one folder level at a time, each
 * level with its own adapter. The title depends on wipeMode.
 */
public final class ExcludeFileDialogFragment extends DialogFragment 
{
	ListView listView;
	FileListAdapter currentAdapter=null;
	/**
	 * Earlier levels for back navigation; navigateUp pops from here only while the shown adapter's
	 * depth is above zero.
	 */
	Stack<FileListAdapter> adapterStack = new Stack<FileListAdapter>();
	ArrayList<String> selectedPaths = new ArrayList<String>();
	TextView pathText = null;
	private ArrayList<String> excludePaths = null;
	private boolean wipeMode=false;
	Button saveButton;
	private Button cancelButton;
	/**
	 * Read when the dialog is rebuilt, so the save button stays enabled if items were already
	 * selected.
	 */
	int selectionCount=0; 
	int requestCode;
	
	/*
	 * Lists the entries of the given folder; none of them is selected yet.
	 */
	ArrayList<FileEntry> listDirectory(String path) 
	{
		ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
		File dir = new File(path);
		String[] names = dir.list();
		// list() returns null when the path is not a readable folder, so that case yields an empty
		// list instead of an error.
		if (names != null) 
		{
			for (int i = 0; i < names.length; i++) 
			{
				FileEntry entry = new FileEntry(this);
				entry.name = names[i];
				entry.selected = false;
				entry.isDirectory = new File(dir.getAbsolutePath() + "/" + names[i]).isDirectory();
				entry.parentPath = dir.getAbsolutePath();
				entries.add(entry);
			}
		}
		return entries;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps currentAdapter, adapterStack and selectedPaths across configuration changes, so
		// onCreateDialog reuses the existing listing instead of scanning storage again.
		setRetainInstance(true);
	}
	
	public void setExcludePaths( ArrayList<String> excludePaths) 
	{
		this.excludePaths = excludePaths;
	}

	public void setRequestCode( int requestCode) 
	{
		this.requestCode = requestCode;
	}
	
	public void enableWipeMode( )
	{
		wipeMode = true;
	}
	
	/*
	 * Creates the dialog. There are two cases:
	 * 1) the case depending on wipeMode variable
	 * 2)Condition to check if the dialog containing the entries are already made, to avoid an entirely new scan. 
	 */
	@Override
	public Dialog onCreateDialog(android.os.Bundle savedInstanceState) 
	{
		Dialog enterdDetailsDialog = new BaseTabDialog(getActivity());
		enterdDetailsDialog.setContentView(R.layout.tablet_at_dlg_wipe_add);
		if (wipeMode ) 
		{				
			enterdDetailsDialog.setTitle(R.string.lbl_AT_add_to_wipe_title);
		} 
		else {
			enterdDetailsDialog.setTitle(R.string.title_dialog_anti_virus_exclude_files);
		} 
		
		listView = (ListView)enterdDetailsDialog.findViewById(R.id.lv_folder_list);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		pathText = (TextView)enterdDetailsDialog.findViewById(R.id.tv_path_text);
		saveButton = (Button) enterdDetailsDialog.findViewById(R.id.btn_save);
		cancelButton = (Button) enterdDetailsDialog.findViewById(R.id.btn_cancel);
		enterdDetailsDialog.setOnKeyListener(new BackKeyListener3(this));
		
		
		// determining mount points; the start path is taken from the first one.
		
		if (currentAdapter == null) 
		{
			String mountPoints[] = wipeMode ? DeviceUtils.getStoragePathArrayFromVector() : DeviceUtils.getMountPointsList();
			FileEntry[] entries;
			ArrayList<FileEntry> list ;			
	
			// With no mount points the adapter stays null and the "no files" message is shown
			// below.
			if (mountPoints.length == 0)
				currentAdapter = null;
			else 
			{
				entries = new FileEntry[mountPoints.length];
				for (int i = 0; i < entries.length; i++) 
				{
					File f = new File(mountPoints[i]);
					entries[i] = new FileEntry(this, f.getName(), f.getParent(),f.isDirectory());
				}
	
				// Initialize the adapterStack. for the first time this will hold only 1 element
				list = new ArrayList<FileEntry>();
				Collections.addAll(list, entries);
				list = markSelectedEntries(list);
				currentAdapter = new FileListAdapter(this, getActivity().getApplicationContext(),list);
				// entries[0] exists because mountPoints is non-empty here. The start path is the
				// folder holding the first mount point, e.g. "/storage" for "/storage/sdcard0".
				currentAdapter.setStartPath(entries[0].parentPath);
							
				// markSelectedEntries may drop every mount point listed in excludePaths; an empty
				// list is not pushed and leads to the "no files" message.
				if (list.size() > 0) 
				{
					adapterStack.push(currentAdapter);
					currentAdapter.sort(new EntrySortComparator(this));
					currentAdapter.notifyDataSetChanged();
				} 
			}
		} 
		

		View msgView;
		if (currentAdapter != null && currentAdapter.getCount() != 0) 
		{
			// list view has atleast 1 file/folder available, hence display that.
			listView.setAdapter(currentAdapter);
			pathText.setText(currentAdapter.getCurrentPath());
			
		} else 
		{
			msgView = enterdDetailsDialog.findViewById(R.id.tvNoFiles);
			msgView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			saveButton.setEnabled(false);
		} 

		saveButton.setOnClickListener(new SaveClickListener(this));
		cancelButton.setOnClickListener(new NavigateClickListener(this));
		
		// Decide whether or not to enable save button.
		if( selectionCount > 0 )
		{
			saveButton.setEnabled(true);
		}		
		 		
		return enterdDetailsDialog;
	}

	/*
	 * this method traverses through the incoming fileEntries & selectedApaths in order to set "selected" of FileEntry.
	 * 
	 * If excludePaths is set, returns a new list without the excluded entries,
	 * otherwise returns the same list.
	 */
	final ArrayList<FileEntry> markSelectedEntries(ArrayList<FileEntry> entries) 
	{
		// Stays null only when entries is null.
		ArrayList<FileEntry> fileEntryList = null;
		if (entries != null)
		{
			if (excludePaths != null && excludePaths.size() > 0) 
			{
				fileEntryList = new ArrayList<FileEntry>();
				// An entry is kept only if the inner loop reaches the last exclude path without a
				// match, since a match breaks out first. With excludePaths ["/sdcard/a"], entry
				// "a" under "/sdcard" is dropped, while "b" is kept and marked if it is in
				// selectedPaths.
				for(int i = 0; i< entries.size(); i++)
				{
					FileEntry entry = entries.get(i);
					for(int j=0 ; j<excludePaths.size();j++)
					{
						if( (entry.parentPath+"/"+entry.name).equals(excludePaths.get(j)))
						{
							break;
						}							
						if(!fileEntryList.contains(entry))
						{
							if(j== excludePaths.size()-1)
							{
								if (selectedPaths.contains(entry.parentPath+ File.separator+ entry.name)) 
								{
									entry.selected = true;
								}
								fileEntryList.add(entry);							
							}
						}
					}
				}
			}
			else 
			{
				fileEntryList = entries;
				for (int i = 0; i < entries.size(); i++) 
				{
					FileEntry entry = entries.get(i);
					if (selectedPaths.contains(entry.parentPath+ File.separator+ entry.name)) 
					{
						entry.selected = true;
					}
				}
			}
		}
		
		return fileEntryList; 
	}

	public final boolean navigateUp() 
	{
		boolean changed = false;
		// Starts from the adapter the list shows, then makes the popped one current.
		FileListAdapter adapter = (FileListAdapter) listView.getAdapter(); 
		if (adapter != null) 
		{
			// decide navigate based on current depth
			if (adapter.depth > 0) 
			{
				adapter = adapterStack.pop();

				
				// The level being left may have been an empty folder that hid the list, so the
				// list is shown again and saving re-enabled.
				if(adapter.getCount() > 0)
				{
					View msgView;
					msgView = getDialog().findViewById(R.id.tvNoFiles);
					msgView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					getDialog().findViewById(R.id.iv_separator).setVisibility(View.VISIBLE);
					saveButton.setEnabled(true);
				}

				listView.setAdapter(adapter);
				pathText.setText(adapter.currentPath);
				currentAdapter = adapter;
				changed = true;
			}
		}

		return changed;
	}

	public ListView getListView() 
	{
		return listView;
	}

	public ArrayList<String> getSelectedPaths() 
	{
		return selectedPaths;
	}
	
	@Override
	public void onDestroyView() 
	{
		// Detach the retained dialog's dismiss message and listener before the view goes away.
		if (getDialog() != null && getRetainInstance()) 
		{
			// Otherwise tearing down the view of a retained fragment would be reported to it as a
			// dismissal.
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}	
}
