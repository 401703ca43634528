package com.bratavio.platform.tools.update;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.ui.UiHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * Passes the selected paths to the activity and closes the dialog.
 */
final class SaveClickListener implements android.view.View.OnClickListener 
{
	final ExcludeFileDialogFragment frag;
	
	SaveClickListener( ExcludeFileDialogFragment frag)
	{
		this.frag = frag;
	}
	
	@Override
	public void onClick(View v) 
	{
		ArrayList<String> selectedPaths = frag.getSelectedPaths();
		if( selectedPaths.size() > 0)
		{
			//This block of code ensures that when a folder and its contents are selected,
			// only the folder is kept.
			ArrayList<String>selectedItemCopy = new ArrayList<String>();
			selectedItemCopy.addAll(selectedPaths);
			// Removes from a copy while reading the original, so indices stay valid. The separator
			// is appended before comparing: of "/sdcard/a", "/sdcard/a/b.txt" and "/sdcard/ab",
			// only the second is dropped.
			for(int i=0; i<selectedPaths.size();i++)
			{
				String path = selectedPaths.get(i);
				for(int j = 0; j< selectedPaths.size(); j++)
				{
					if(i!=j)
					{
						//Treat the paths like strings to check if one contains the other
						if(selectedPaths.get(j).startsWith(path + File.separator))
						{
							selectedItemCopy.remove(selectedPaths.get(j));
						}
					}
				}
			}
			
			TabletActivity act = (TabletActivity) frag.getActivity();
			act.onFilesSelected(frag.requestCode, selectedItemCopy);
			frag.getDialog().dismiss();
		}
		else
		{
			// With nothing selected the dialog stays open and only a toast is shown.
			UiHelpers.showCenteredToast(frag.getActivity().getString(R.string.msg_atleast_one_file), Toast.LENGTH_SHORT);
		}		
	}
	
}
