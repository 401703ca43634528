/*
 * Toggles an app's isEnabled flag when its row in the exclude-app list is clicked, then shows the
 * new value on that row's checkbox.
 */
package com.bratavio.platform.tools.update;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo2;

final class ExcludeAppClickListener implements AdapterView.OnItemClickListener {
    final ExcludeAppListDialog fragment;

    public ExcludeAppClickListener(ExcludeAppListDialog fragment) {
		this.fragment = fragment;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo2 obj = (AppInfo2) parent.getAdapter().getItem(position);
		// The flag lives on the adapter's item, and the checkbox only mirrors it after the flip.
		if (obj.isEnabled)
			obj.isEnabled = false;
		else
			obj.isEnabled = true;
		((CheckBox) view.findViewById(R.id.tablet_exclude_app_checkbox1)).setChecked(obj.isEnabled);
	}
}
