/*
 * Backs the remote-wipe file list with FileEntry items. getView inflates a row, shows a folder or
 * file icon depending on whether the entry's path is a directory, shows the path, and sets the
 * checkbox from the entry's selected flag. Checkbox changes come back to onCheckedChanged, which
 * updates the entry and keeps the owner's selectedCount and select-all box in step with the list
 * size.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.R;

import java.io.File;
import java.util.ArrayList;

final class FileSelectionAdapter extends ArrayAdapter<FileEntry>
implements android.widget.CompoundButton.OnCheckedChangeListener
{

    public final int getCount()
    {
        return items.size();
    }

    public final View getView(int position, View convertview, ViewGroup parent)
    {
        int j = 0;
        View view = ((LayoutInflater)context.getSystemService("layout_inflater"))
                .inflate(R.layout.tablet_dlg_at_wipe_list_entry_main_screen, parent, false);
        FileItemHolder filememberholder = (FileItemHolder)view.getTag();
        if(filememberholder == null)
        {
            filememberholder = new FileItemHolder(owner, view);
            view.setTag(filememberholder);
        }
        for(; j < items.size(); j++)
        {
            if((new File(getItem(position).path)).isDirectory())
                filememberholder.folderIcon.setImageResource(R.drawable.tablet_ic_folder);
            else
                filememberholder.folderIcon.setImageResource(R.drawable.tablet_ic_file);
        }
        filememberholder.nameView.setText(getItem(position).path);
        // Each row is freshly inflated, so the checkbox has no listener yet when setChecked runs;
        // binding a row therefore never triggers onCheckedChanged.
        filememberholder.checkBox.setChecked(getItem(position).selected);
        filememberholder.checkBox.setOnCheckedChangeListener(this);
        // the row position is read back in onCheckedChanged
        filememberholder.checkBox.setTag(Integer.valueOf(position));
        return view;
    }


    final RemoteWipeFragment owner;
    ArrayList<FileEntry> items;
    private final Context context;

    public FileSelectionAdapter(RemoteWipeFragment rwf, Context context1, ArrayList arraylist)
    {
        super(context1, R.layout.tablet_dlg_at_wipe_list_entry_main_screen, arraylist);
        owner = rwf;
        context = context1;
        items = arraylist;
    }

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = ((Integer)buttonView.getTag()).intValue();
			getItem(position).selected = isChecked;
			// With 3 items and a count of 2, checking a box raises the count to 3, which equals
			// getCount and ticks select-all; unchecking one again lowers it to 2 and clears
			// select-all.
			if(isChecked && owner.selectedCount < getCount())
			{
				owner.selectedCount++;
			} else
			{
				owner.selectedCount--;
				// If the count drops below zero, the owner's resetSelectedCount is called.
				if(owner.selectedCount < 0)
					owner.resetSelectedCount();
			}
			if(owner.selectedCount == getCount())
				owner.selectAllBox.setChecked(true);
			else
				owner.selectAllBox.setChecked(false);
		}
}
