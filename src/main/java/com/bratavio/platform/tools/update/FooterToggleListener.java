/*
 * Handles a click on the system-apps footer: it flips the dialog's showSystemApps flag, refreshes
 * the list with that flag, then removes the footer from the list.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

final class FooterToggleListener implements View.OnClickListener {
	
	final ExcludeAppListDialog dialog;

	FooterToggleListener(ExcludeAppListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.showSystemApps = !dialog.showSystemApps;
		dialog.updateAppList(dialog.showSystemApps);
		dialog.appListView.removeFooterView(dialog.systemAppsFooter);
	}

}
