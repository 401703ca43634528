/*
 * Confirms the exclusion dialog by gathering every adapter row whose isEnabled flag is set. If
 * there is at least one, it hands them with the dialog's contentViewId to the hosting
 * TabletActivity and dismisses the dialog. Otherwise it shows a toast and leaves the dialog open.
 */
package com.bratavio.platform.tools.update;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

final class ExcludeOkListener implements View.OnClickListener {

	final ExcludeAppListDialog dialog;
	ExcludeOkListener(ExcludeAppListDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		ArrayList<AppInfo2> appsList =  new ArrayList<AppInfo2>();
		for(int i = 0; i < dialog.adapter.getCount(); i++) {
			appsList.add((AppInfo2) dialog.adapter.getItem(i));
		}
		ArrayList<AppInfo2> selectedApps = new ArrayList<AppInfo2>();
		for(int i = 0; i < appsList.size(); i++) {
			if(appsList.get(i).isEnabled) {
				selectedApps.add(appsList.get(i));
			}
		}
		
		if (selectedApps.size() > 0 ) {
			
			((TabletActivity)(dialog.getActivity())).setExcludedApps(dialog.contentViewId, selectedApps);
			dialog.getDialog().dismiss();

		}
		else {
			UiHelpers.showCenteredToast(dialog.getActivity().getString(R.string.msg_at_least_one_app), Toast.LENGTH_SHORT);
		}
	}

}
